/*
 * Advances the Tyrant's progression: a granted point raises the level and the unspent choices, and
 * a purchase spends one choice on an unlock. Each method returns a new GameState and leaves the
 * given one as it is.
 */
package games.dmg.spigottyrant;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

public final class TyrantProgressionService {
    public GameState grantPoint(GameState game) {
        if (game.lifecycle() != GameLifecycle.RUNNING) {
            throw new IllegalStateException("Points can only be granted while the game is running.");
        }
        // Each point adds one to both level and unspent choices, so the level counts points
        // granted while choices drop as they are spent.
        return new GameState(game.lifecycle(), game.tyrantId(), game.vigilanteId(), game.tyrantLevel() + 1,
            game.unspentChoices() + 1, game.purchases(), game.claimedArmor(), game.pendingTyrant(),
            game.pendingVigilante());
    }

    /** Anything but PURCHASED gives the state back as it was. */
    public PurchaseResult purchase(GameState game, UUID playerId, TyrantUnlock unlock) {
        // The first failing check decides the status, and owning the unlock already is reported
        // before running out of choices.
        PurchaseStatus status = game.lifecycle() != GameLifecycle.RUNNING ? PurchaseStatus.NOT_RUNNING
            : game.tyrantId().filter(playerId::equals).isEmpty() ? PurchaseStatus.NOT_TYRANT
            : game.purchases().contains(unlock) ? PurchaseStatus.ALREADY_PURCHASED
            : game.unspentChoices() <= 0 ? PurchaseStatus.NO_CHOICES : PurchaseStatus.PURCHASED;
        if (status != PurchaseStatus.PURCHASED) return new PurchaseResult(status, game);
        Set<TyrantUnlock> purchases = EnumSet.of(unlock);
        purchases.addAll(game.purchases());
        return new PurchaseResult(status, new GameState(game.lifecycle(), game.tyrantId(), game.vigilanteId(),
            game.tyrantLevel(), game.unspentChoices() - 1, purchases, game.claimedArmor(), game.pendingTyrant(),
            game.pendingVigilante()));
    }
}
