package games.dmg.spigottyrant;

/** Each unlock opens what bears its name: assigning that class, or the intelligence ability. */
public enum TyrantUnlock {
    /**
     * Stored by name, so renaming breaks saved purchases and cooldowns.
     */
    ASSASSIN, FIXER, TAMER, INTELLIGENCE
}
