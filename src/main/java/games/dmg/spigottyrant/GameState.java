package games.dmg.spigottyrant;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/** A pending role is open, to be won in the shared arena. */
public record GameState(
    GameLifecycle lifecycle,
    Optional<UUID> tyrantId,
    Optional<UUID> vigilanteId,
    int tyrantLevel,
    int unspentChoices,
    Set<TyrantUnlock> purchases,
    Set<TyrantArmorPiece> claimedArmor,
    boolean pendingTyrant,
    boolean pendingVigilante
) {
    /**
     * Both sets must be non-null and hold no null, or the TreeSet copy throws.
     */
    public GameState {
        // Sorted copies, so the sets print in enum order and callers cannot change them.
        purchases = Collections.unmodifiableSet(new TreeSet<>(purchases));
        claimedArmor = Collections.unmodifiableSet(new TreeSet<>(claimedArmor));
    }

    /**
     * No roles, level 0, no choices, nothing bought or claimed, nothing pending.
     */
    public static GameState newGame() {
        return new GameState(GameLifecycle.NOT_STARTED, Optional.empty(), Optional.empty(), 0, 0, Set.of(), Set.of(),
            false, false);
    }
}
