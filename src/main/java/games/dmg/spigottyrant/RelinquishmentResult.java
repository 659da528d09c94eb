/*
 * The outcome of giving up a role, with the resulting state.
 */
package games.dmg.spigottyrant;

public record RelinquishmentResult(RelinquishmentStatus status, LifecycleState state) {
}
