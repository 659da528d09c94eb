/*
 * Decides opt-out and opt-in requests and returns the updated player record, leaving the input
 * untouched. The lockout end is stored in optedOutUntil, which both marks the player as opted out
 * and sets when opting in becomes allowed.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;

/** Opting out locks the player out for the lockout before they may opt in again. */
public final class ParticipationService {
    private final Duration lockout;

    public ParticipationService(Duration lockout) {
        this.lockout = lockout;
    }

    public ParticipationResult optOut(GameState game, PlayerState player, Instant now) {
        if (player.optedOutUntil().isPresent()) return new ParticipationResult(ParticipationStatus.ALREADY_OPTED_OUT, player);
        // The Tyrant, the Vigilante and class holders must give up their role first. With a
        // seven-day lockout, opting out at noon allows opting in seven days later at noon.
        if (game.tyrantId().filter(player.playerId()::equals).isPresent()
                || game.vigilanteId().filter(player.playerId()::equals).isPresent() || player.tyrantClass() != null) {
            return new ParticipationResult(ParticipationStatus.MUST_RELINQUISH_ROLE, player);
        }
        return new ParticipationResult(ParticipationStatus.OPTED_OUT, withOptOut(player, Optional.of(now.plus(lockout))));
    }

    public ParticipationResult optIn(PlayerState player, Instant now) {
        if (player.optedOutUntil().isEmpty()) return new ParticipationResult(ParticipationStatus.ALREADY_OPTED_IN, player);
        // Opting in exactly at the stored end is allowed, because that instant is not before it.
        if (now.isBefore(player.optedOutUntil().get())) {
            return new ParticipationResult(ParticipationStatus.COOLDOWN_ACTIVE, player);
        }
        return new ParticipationResult(ParticipationStatus.OPTED_IN, withOptOut(player, Optional.empty()));
    }

    private static PlayerState withOptOut(PlayerState player, Optional<Instant> until) {
        return new PlayerState(player.playerId(), player.latestName(), player.tyrantClass(), player.followerOf(),
            until, player.cooldownEnds());
    }
}
