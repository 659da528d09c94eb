/*
 * Prints a player's control panel to chat: a heading, the status lines from PlayerStatusMessages
 * at the clock's current instant, then the /tyrant subcommands that the player's role allows. The
 * player and game state are read from the shared TyrantStateManager on every open.
 */
package games.dmg.spigottyrant;

import java.time.Clock;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/** The control panel as chat lines: the player's status and the subcommands that their role can use now. */
public final class ChatControlPanel implements TyrantControlPanel {
    private final TyrantStateManager stateManager;
    private final Clock clock;

    public ChatControlPanel(TyrantStateManager stateManager, Clock clock) {
        this.stateManager = stateManager;
        this.clock = clock;
    }

    @Override public void open(Player player) {
        PlayerState state = stateManager.player(player.getUniqueId(), player.getName());
        GameState game = stateManager.game();
        player.sendMessage(ChatColor.GOLD + "=== Tyrant control panel ===");
        PlayerStatusMessages.forJoin(game, state, clock.instant()).forEach(player::sendMessage);
        // Roles are tested in order: the Tyrant gets the full list, the Vigilante or any class
        // holder gets status, item and relinquish, and anyone else sees optin while an opt-out end
        // is recorded and optout otherwise.
        String commands = game.tyrantId().filter(player.getUniqueId()::equals).isPresent()
            ? "choices, buy, armor, gear, assign, item, intelligence, status, relinquish"
            : game.vigilanteId().filter(player.getUniqueId()::equals).isPresent() || state.tyrantClass() != null
            ? "status, item, relinquish"
            : state.optedOutUntil().isPresent() ? "status, optin" : "status, optout";
        player.sendMessage(ChatColor.YELLOW + "Commands: /tyrant " + commands);
    }
}
