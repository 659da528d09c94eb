package games.dmg.spigottyrant;

/** INVALID_TARGET: the Tyrant or the Vigilante; ALREADY_ASSIGNED: the target holds that class. */
public enum ClassAssignmentStatus {
    /**
     * After ASSIGNED, listed in the order assign checks them.
     */
    ASSIGNED, NOT_RUNNING, NOT_TYRANT, NOT_UNLOCKED, INVALID_TARGET, TARGET_OPTED_OUT, ALREADY_ASSIGNED
}
