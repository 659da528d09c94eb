/*
 * Outcomes of trying to use a Tyrant ability, carried in IntelligenceResult.
 */
package games.dmg.spigottyrant;

public enum AbilityUseStatus {
    ACTIVATED, NOT_RUNNING, NOT_TYRANT, NOT_UNLOCKED, ON_COOLDOWN
}
