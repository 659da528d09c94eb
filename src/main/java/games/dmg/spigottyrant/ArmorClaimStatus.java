package games.dmg.spigottyrant;

/** UNLOCKS_REMAINING: legacy rewards wait until every unlock is bought. */
public enum ArmorClaimStatus {
    /**
     * After CLAIMED, listed in the order claim checks them; the first failing check wins.
     */
    CLAIMED, NOT_RUNNING, NOT_TYRANT, UNLOCKS_REMAINING, ALREADY_CLAIMED, NO_CHOICES
}
