/*
 * Decides a Tyrant's use of the intelligence ability. When the use goes ahead, it counts the
 * players on the other side and starts the cooldown on a new Tyrant record. A refusal returns the
 * given record and a count of zero.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public final class TyrantAbilityService {
    private final Duration cooldown;

    public TyrantAbilityService(Duration cooldown) {
        this.cooldown = cooldown;
    }

    /**
     * Counts the Vigilante's side: every player record that is not opted out, not the Tyrant and
     * not following the Tyrant.
     */
    public IntelligenceResult useIntelligence(GameState game, PlayerState tyrant, Map<UUID, PlayerState> players,
            Instant now) {
        // A missing entry means the ability was never used, so it is ready; it becomes ready again
        // at the exact end instant.
        Instant readyAt = tyrant.cooldownEnds().get(TyrantUnlock.INTELLIGENCE);
        AbilityUseStatus status = game.lifecycle() != GameLifecycle.RUNNING ? AbilityUseStatus.NOT_RUNNING
            : game.tyrantId().filter(tyrant.playerId()::equals).isEmpty() ? AbilityUseStatus.NOT_TYRANT
            : !game.purchases().contains(TyrantUnlock.INTELLIGENCE) ? AbilityUseStatus.NOT_UNLOCKED
            : readyAt != null && now.isBefore(readyAt) ? AbilityUseStatus.ON_COOLDOWN : AbilityUseStatus.ACTIVATED;
        if (status != AbilityUseStatus.ACTIVATED) return new IntelligenceResult(status, tyrant, 0);
        // For example, Tyrant T, a follower F of T, an opted-out player O and two other players
        // give a count of two.
        int members = (int) players.values().stream().filter(player -> player.optedOutUntil().isEmpty()
            && !player.playerId().equals(tyrant.playerId())
            && player.followerOf().filter(tyrant.playerId()::equals).isEmpty()).count();
        // Only the intelligence entry is reset, to now plus the cooldown, and other cooldowns
        // carry over.
        Map<TyrantUnlock, Instant> cooldowns = new EnumMap<>(TyrantUnlock.class);
        cooldowns.putAll(tyrant.cooldownEnds());
        cooldowns.put(TyrantUnlock.INTELLIGENCE, now.plus(cooldown));
        return new IntelligenceResult(status, new PlayerState(tyrant.playerId(), tyrant.latestName(),
            tyrant.tyrantClass(), tyrant.followerOf(), tyrant.optedOutUntil(), cooldowns), members);
    }
}
