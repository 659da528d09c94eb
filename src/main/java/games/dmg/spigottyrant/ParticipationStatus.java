/*
 * Outcomes of opting out or back in, used by ParticipationService.
 */
package games.dmg.spigottyrant;

public enum ParticipationStatus {
    OPTED_IN, OPTED_OUT, ALREADY_OPTED_IN, ALREADY_OPTED_OUT, MUST_RELINQUISH_ROLE, COOLDOWN_ACTIVE
}
