package games.dmg.spigottyrant;

import java.util.Optional;

/**
 * Where the shared role arena is kept.
 */
public interface ArenaLocationStore {
    /**
     * Empty until an arena has been set.
     */
    Optional<ArenaLocation> location();

    void set(ArenaLocation location);

    /** For a command built without a store: never configured, and setting is refused. */
    static ArenaLocationStore unavailable() {
        // location is always empty and set always throws.
        return new ArenaLocationStore() {
            @Override public Optional<ArenaLocation> location() {
                return Optional.empty();
            }

            @Override public void set(ArenaLocation location) {
                throw new IllegalStateException("The arena location cannot be stored.");
            }
        };
    }
}
