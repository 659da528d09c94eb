/*
 * Checks a Tyrant's order to give one class to a target player and, if it passes, builds a new
 * players map instead of changing the given one. The target gets the class and follows the Tyrant,
 * and whoever held that class before loses it along with their follower link. Any refusal returns
 * the original map and no previous holder.
 */
package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** One holder per class; the holder follows the Tyrant who assigned it. */
public final class ClassAssignmentService {
    public ClassAssignmentResult assign(GameState game, Map<UUID, PlayerState> players, UUID tyrantId,
            UUID targetId, TyrantClass tyrantClass, Instant now) {
        PlayerState target = players.get(targetId);
        // The checks run in a fixed order and the first failure wins; the required unlock is the
        // TyrantUnlock whose name equals the class's name.
        ClassAssignmentStatus status = game.lifecycle() != GameLifecycle.RUNNING ? ClassAssignmentStatus.NOT_RUNNING
            : game.tyrantId().filter(tyrantId::equals).isEmpty() ? ClassAssignmentStatus.NOT_TYRANT
            : !game.purchases().contains(TyrantUnlock.valueOf(tyrantClass.name())) ? ClassAssignmentStatus.NOT_UNLOCKED
            : targetId.equals(tyrantId) || game.vigilanteId().filter(targetId::equals).isPresent()
                ? ClassAssignmentStatus.INVALID_TARGET
            : target.optedOutUntil().isPresent() ? ClassAssignmentStatus.TARGET_OPTED_OUT
            : target.tyrantClass() == tyrantClass ? ClassAssignmentStatus.ALREADY_ASSIGNED
            : ClassAssignmentStatus.ASSIGNED;
        if (status != ClassAssignmentStatus.ASSIGNED) return new ClassAssignmentResult(status, players, Optional.empty());
        Map<UUID, PlayerState> updated = new LinkedHashMap<>(players);
        // This cannot be the target, because a target that already held the class stopped at
        // ALREADY_ASSIGNED.
        Optional<PlayerState> previous = players.values().stream()
            .filter(player -> player.tyrantClass() == tyrantClass).findFirst();
        previous.ifPresent(holder -> updated.put(holder.playerId(), new PlayerState(holder.playerId(),
            holder.latestName(), null, Optional.empty(), holder.optedOutUntil(), holder.cooldownEnds())));
        updated.put(targetId, new PlayerState(targetId, target.latestName(), tyrantClass, Optional.of(tyrantId),
            target.optedOutUntil(), target.cooldownEnds()));
        return new ClassAssignmentResult(status, updated, previous.map(PlayerState::playerId));
    }
}
