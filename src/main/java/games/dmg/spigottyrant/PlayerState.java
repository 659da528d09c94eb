package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;

/** tyrantClass is null when the player holds none; a present optedOutUntil means opted out. */
public record PlayerState(
    UUID playerId,
    String latestName,
    TyrantClass tyrantClass,
    Optional<UUID> followerOf,
    Optional<Instant> optedOutUntil,
    Map<TyrantUnlock, Instant> cooldownEnds
) {
    public PlayerState {
        // Sorted unmodifiable copy, so cooldowns list in unlock order and callers cannot change
        // them; a null map or key throws.
        cooldownEnds = Collections.unmodifiableMap(new TreeMap<>(cooldownEnds));
    }
}
