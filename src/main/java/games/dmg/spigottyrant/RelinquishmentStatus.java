/*
 * Outcomes of a request to give up a role.
 */
package games.dmg.spigottyrant;

public enum RelinquishmentStatus {
    RELINQUISHED, NOT_RUNNING, NO_ROLE
}
