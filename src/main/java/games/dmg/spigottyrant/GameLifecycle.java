/*
 * Phases of a game; GameLifecycleService moves between them.
 */
package games.dmg.spigottyrant;

public enum GameLifecycle {
    NOT_STARTED, RUNNING, PAUSED
}
