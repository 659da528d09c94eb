package games.dmg.spigottyrant;

/** Keep in step with TyrantTabCompleter's hand-written list. */
public enum TyrantClass {
    /**
     * Each name must also be a TyrantUnlock, since assign looks the unlock up by name.
     */
    ASSASSIN, FIXER, TAMER
}
