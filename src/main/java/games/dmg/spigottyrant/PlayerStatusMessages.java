/*
 * Builds the chat lines that describe a player's standing in the game. Nothing is sent here;
 * callers such as ChatControlPanel send the returned list.
 */
package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public final class PlayerStatusMessages {
    private PlayerStatusMessages() {
    }

    /** The game's lifecycle, the player's role, an opt-out's end and each running cooldown. */
    public static List<String> forJoin(GameState game, PlayerState player, Instant now) {
        List<String> lines = new ArrayList<>();
        lines.add(ChatColor.GOLD + "Tyrant game: " + game.lifecycle());
        // The first match wins: Tyrant, then Vigilante, then a class holder, who is shown with the
        // followed player's id or "nobody".
        String role = game.tyrantId().filter(player.playerId()::equals).isPresent() ? "Tyrant"
            : game.vigilanteId().filter(player.playerId()::equals).isPresent() ? "Vigilante"
            : player.tyrantClass() != null ? player.tyrantClass() + ", following "
                + player.followerOf().map(Object::toString).orElse("nobody")
            : "none";
        lines.add(ChatColor.YELLOW + "Your role: " + role);
        player.optedOutUntil().ifPresent(end -> lines.add(ChatColor.YELLOW + "Opted out; you may opt in at " + end + "."));
        // Cooldowns come in the record's sorted order and show only while still running, so one
        // ending exactly now is left out.
        player.cooldownEnds().forEach((unlock, end) -> {
            if (now.isBefore(end)) lines.add(ChatColor.YELLOW + unlock.name() + " cooldown ends at " + end + ".");
        });
        return lines;
    }
}
