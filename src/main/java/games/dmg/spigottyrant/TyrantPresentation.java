/*
 * Makes the marks on online players match the given Tyrant id, and passing empty clears them from
 * everyone.
 */
package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Marks the online Tyrant with an endless glow and a list-name prefix, and clears the marks of everyone else. */
public final class TyrantPresentation {
    private final OnlinePlayerDirectory onlinePlayers;

    public TyrantPresentation(OnlinePlayerDirectory onlinePlayers) {
        this.onlinePlayers = onlinePlayers;
    }

    public void reconcile(Optional<UUID> tyrantId) {
        // Every online player is visited on each call, so repeated calls leave the same marks.
        for (UUID playerId : onlinePlayers.onlinePlayerIds()) {
            Player player = onlinePlayers.findById(playerId);
            // A player who left after the ids were read comes back null and is skipped.
            if (player == null) continue;
            if (tyrantId.filter(playerId::equals).isPresent()) {
                player.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, PotionEffect.INFINITE_DURATION, 0));
                player.setPlayerListName("[Tyrant] " + player.getName());
            } else {
                player.removePotionEffect(PotionEffectType.GLOWING);
                player.setPlayerListName(player.getName());
            }
        }
    }
}
