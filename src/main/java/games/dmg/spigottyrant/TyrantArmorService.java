/*
 * Lets the Tyrant claim armor pieces as legacy rewards, each costing one unspent choice, and
 * returns a new game state without changing the input.
 */
package games.dmg.spigottyrant;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

public final class TyrantArmorService {
    /** Anything but CLAIMED gives the state back as it was. */
    public ArmorClaimResult claim(GameState game, UUID playerId, TyrantArmorPiece piece) {
        // The checks stop at the first failure, and claiming needs every TyrantUnlock bought, so
        // if any one is missing the status is UNLOCKS_REMAINING.
        ArmorClaimStatus status = game.lifecycle() != GameLifecycle.RUNNING ? ArmorClaimStatus.NOT_RUNNING
            : game.tyrantId().filter(playerId::equals).isEmpty() ? ArmorClaimStatus.NOT_TYRANT
            : game.purchases().size() < TyrantUnlock.values().length ? ArmorClaimStatus.UNLOCKS_REMAINING
            : game.claimedArmor().contains(piece) ? ArmorClaimStatus.ALREADY_CLAIMED
            : game.unspentChoices() <= 0 ? ArmorClaimStatus.NO_CHOICES : ArmorClaimStatus.CLAIMED;
        if (status != ArmorClaimStatus.CLAIMED) return new ArmorClaimResult(status, game);
        Set<TyrantArmorPiece> claimed = EnumSet.of(piece);
        claimed.addAll(game.claimedArmor());
        // With one unspent choice, a claim leaves zero and the next claim gives NO_CHOICES.
        return new ArmorClaimResult(status, new GameState(game.lifecycle(), game.tyrantId(), game.vigilanteId(),
            game.tyrantLevel(), game.unspentChoices() - 1, game.purchases(), claimed, game.pendingTyrant(),
            game.pendingVigilante()));
    }
}
