/*
 * Works out the state after a player gives up their role during a running game. The Tyrant is
 * checked first, then the Vigilante, then a class holder, and a player with none of these gets
 * NO_ROLE.
 */
package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/** A given-up role passes to the online Vigilante or goes pending, to be won in the arena. */
public final class RoleRelinquishmentService {
    public RelinquishmentResult relinquish(PersistentState state, UUID playerId, Set<UUID> online, Instant now) {
        GameState game = state.game();
        // The map is copied so that replaceAll and put never touch the caller's map.
        Map<UUID, PlayerState> players = new LinkedHashMap<>(state.players());
        if (game.lifecycle() != GameLifecycle.RUNNING) {
            return new RelinquishmentResult(RelinquishmentStatus.NOT_RUNNING, new LifecycleState(game, players));
        }
        Optional<UUID> tyrantId = game.tyrantId();
        Optional<UUID> vigilanteId = game.vigilanteId();
        boolean pendingTyrant = game.pendingTyrant();
        boolean pendingVigilante = game.pendingVigilante();
        if (tyrantId.filter(playerId::equals).isPresent()) {
            // The old Tyrant's followers lose their classes with the reign.
            players.replaceAll((id, player) -> player.followerOf().filter(playerId::equals).isPresent()
                ? withoutClass(player) : player);
            // The Vigilante steps up only when online. Tyrant A with Vigilante B online gives
            // Tyrant B, no Vigilante and a pending Vigilante role; with B offline, B stays
            // Vigilante and the Tyrant role goes pending.
            tyrantId = vigilanteId.filter(online::contains);
            if (tyrantId.isPresent()) {
                vigilanteId = Optional.empty();
                pendingVigilante = true;
            } else {
                pendingTyrant = true;
            }
        } else if (vigilanteId.filter(playerId::equals).isPresent()) {
            vigilanteId = Optional.empty();
            pendingVigilante = true;
        } else if (players.containsKey(playerId) && players.get(playerId).tyrantClass() != null) {
            players.put(playerId, withoutClass(players.get(playerId)));
        } else {
            return new RelinquishmentResult(RelinquishmentStatus.NO_ROLE, new LifecycleState(game, players));
        }
        // Level, choices, purchases and armor stay with the game, whoever holds the Tyrant role.
        return new RelinquishmentResult(RelinquishmentStatus.RELINQUISHED, new LifecycleState(new GameState(
            game.lifecycle(), tyrantId, vigilanteId, game.tyrantLevel(), game.unspentChoices(), game.purchases(),
            game.claimedArmor(), pendingTyrant, pendingVigilante), players));
    }

    private static PlayerState withoutClass(PlayerState player) {
        return new PlayerState(player.playerId(), player.latestName(), null, Optional.empty(), player.optedOutUntil(),
            player.cooldownEnds());
    }
}
