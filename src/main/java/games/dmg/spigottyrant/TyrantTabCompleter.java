/*
 * Suggests /tyrant arguments: subcommand names first, then a second-argument list chosen by
 * subcommand, then, for assign, names of online players eligible for a class. Every list is
 * filtered against the typed prefix by TabSuggestions.matching. Only the assign target list reads
 * live data, querying the state manager and online directory on each request.
 */
package games.dmg.spigottyrant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/** Provides role-aware completions for the Tyrant command. */
public final class TyrantTabCompleter implements TabCompleter {
    /**
     * These names mirror the subcommands that TyrantCommand dispatches.
     */
    private static final List<String> SUBCOMMANDS = List.of("menu", "status", "choices", "buy",
            "armor", "gear", "assign", "item", "intelligence", "optout", "optin", "relinquish");
    /**
     * Unlock names are lower-cased here, and the buy handler upper-cases them back before its
     * valueOf lookup.
     */
    private static final List<String> UNLOCKS = Arrays.stream(TyrantUnlock.values()).map(value -> value.name()
            .toLowerCase(Locale.ROOT)).toList();
    private static final List<String> CLASSES = List.of("assassin", "fixer", "tamer");
    /**
     * Pieces are split by isArmor, so every piece appears in exactly one of the armor or gear
     * lists.
     */
    private static final List<String> ARMOR = Arrays.stream(TyrantArmorPiece.values())
            .filter(TyrantArmorPiece::isArmor).map(TyrantArmorPiece::commandName).toList();
    private static final List<String> GEAR = Arrays.stream(TyrantArmorPiece.values())
            .filter(piece -> !piece.isArmor()).map(TyrantArmorPiece::commandName).toList();

    private final TyrantStateManager stateManager;
    private final OnlinePlayerDirectory onlinePlayers;

    public TyrantTabCompleter(TyrantStateManager stateManager, OnlinePlayerDirectory onlinePlayers) {
        this.stateManager = stateManager; this.onlinePlayers = onlinePlayers;
    }

    @Override public List<String> onTabComplete(CommandSender sender, Command command, String alias,
            String[] arguments) {
        // Non-players and empty argument arrays get no suggestions.
        if (!(sender instanceof Player player) || arguments.length == 0) return List.of();
        if (arguments.length == 1) return TabSuggestions.matching(arguments[0], SUBCOMMANDS);
        // Lower-casing lets "BUY" pick the same completions as "buy".
        String subcommand = arguments[0].toLowerCase(Locale.ROOT);
        if (arguments.length == 2) return switch (subcommand) {
            case "buy" -> TabSuggestions.matching(arguments[1], UNLOCKS);
            case "armor" -> TabSuggestions.matching(arguments[1], ARMOR);
            case "gear" -> TabSuggestions.matching(arguments[1], GEAR);
            case "assign" -> TabSuggestions.matching(arguments[1], CLASSES);
            case "relinquish" -> TabSuggestions.matching(arguments[1], List.of("confirm"));
            default -> List.of();
        };
        if (arguments.length == 3 && subcommand.equals("assign")) {
            return TabSuggestions.matching(arguments[2], eligibleAssignees(player));
        }
        return List.of();
    }

    /**
     * Skips the caller, the current tyrant and any player whose state has an opt-out time set.
     * Players with no stored state are kept, and ids that findById cannot resolve are dropped.
     */
    private List<String> eligibleAssignees(Player tyrant) {
        Map<UUID, PlayerState> states = stateManager.players();
        GameState game = stateManager.game();
        Set<UUID> online = onlinePlayers.onlinePlayerIds();
        List<String> names = new ArrayList<>();
        for (UUID playerId : online) {
            if (playerId.equals(tyrant.getUniqueId())
                    || game != null && game.tyrantId().filter(playerId::equals).isPresent()) continue;
            PlayerState state = states.get(playerId);
            if (state != null && state.optedOutUntil().isPresent()) continue;
            Player candidate = onlinePlayers.findById(playerId);
            if (candidate != null) names.add(candidate.getName());
        }
        // Returns an unmodifiable copy of the collected names.
        return List.copyOf(names);
    }
}
