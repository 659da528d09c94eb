/*
 * Handles the Tyrant admin command. After a permission check, the first argument picks a
 * subcommand. Most subcommands take a snapshot from the state manager, pass it through the
 * lifecycle or progression service, store the result with replaceState and then call saveIfDirty.
 * Role effects are suppressed after pause and reset and restored after start and resume.
 * IllegalArgumentException and IllegalStateException thrown by those services become red chat
 * messages. onCommand returns true on each path it completes, so Bukkit never prints the command's
 * usage text.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Instant;
import java.util.Locale;
import java.util.Optional;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class TyrantAdminCommand implements CommandExecutor {
    private static final String PERMISSION = "spigottyrant.admin";

    private final TyrantStateManager stateManager;
    private final GameLifecycleService lifecycle;
    private final OnlinePlayerDirectory onlinePlayers;
    private final ManagedRoleEffects effects;
    private final Clock clock;
    private final ArenaLocationStore arenaLocations;
    private final TyrantProgressionService progression = new TyrantProgressionService();

    public TyrantAdminCommand(
        TyrantStateManager stateManager,
        GameLifecycleService lifecycle,
        OnlinePlayerDirectory onlinePlayers,
        ManagedRoleEffects effects,
        Clock clock
    ) {
        // Without an arena store, this constructor falls back to ArenaLocationStore.unavailable(),
        // so the arena subcommand and the status listing still have a store to call.
        this(stateManager, lifecycle, onlinePlayers, effects, clock, ArenaLocationStore.unavailable());
    }

    public TyrantAdminCommand(
        TyrantStateManager stateManager,
        GameLifecycleService lifecycle,
        OnlinePlayerDirectory onlinePlayers,
        ManagedRoleEffects effects,
        Clock clock,
        ArenaLocationStore arenaLocations
    ) {
        this.stateManager = stateManager;
        this.lifecycle = lifecycle;
        this.onlinePlayers = onlinePlayers;
        this.effects = effects;
        this.clock = clock;
        this.arenaLocations = arenaLocations;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] arguments) {
        // The permission is checked before any argument is read, so even the status view needs it.
        if (!sender.hasPermission(PERMISSION)) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to administer Tyrant.");
            return true;
        }
        // Both a bare command and "status" show the status; they are handled before the try block.
        if (arguments.length == 0 || arguments[0].equalsIgnoreCase("status")) {
            showStatus(sender);
            return true;
        }
        try {
            // Locale.ROOT keeps matching independent of the server locale. Under a Turkish
            // default, "GRANTPOINT" would lowercase with a dotless i and miss its case.
            switch (arguments[0].toLowerCase(Locale.ROOT)) {
                case "start" -> start(sender, arguments);
                case "pause" -> pause(sender);
                case "resume" -> resume(sender);
                case "reset" -> reset(sender, arguments);
                case "arena" -> arena(sender, arguments);
                case "grantpoint" -> grantPoint(sender, arguments);
                default -> usage(sender);
            }
        } catch (IllegalArgumentException | IllegalStateException exception) {
            sender.sendMessage(ChatColor.RED + exception.getMessage());
        }
        return true;
    }

    private void start(CommandSender sender, String[] arguments) {
        // Accepts "start <tyrant>" or "start <tyrant> <vigilante>"; one word or four or more words
        // get the usage line.
        if (arguments.length < 2 || arguments.length > 3) {
            sender.sendMessage(ChatColor.YELLOW + "Usage: /tyrantadmin start <tyrant> [vigilante]");
            return;
        }
        Player tyrant = onlinePlayers.findByName(arguments[1]);
        if (tyrant == null) {
            sender.sendMessage(ChatColor.RED + "The initial Tyrant must be online.");
            return;
        }
        Optional<Player> vigilante = Optional.empty();
        if (arguments.length == 3) {
            // ofNullable turns a failed lookup into empty. Since a third argument was given, empty
            // here means the named Vigilante is offline, not that none was requested.
            vigilante = Optional.ofNullable(onlinePlayers.findByName(arguments[2]));
            if (vigilante.isEmpty()) {
                sender.sendMessage(ChatColor.RED + "The initial Vigilante must be online.");
                return;
            }
        }
        // Called before snapshot(), so whatever records these calls set up for the chosen players
        // are in the state handed to lifecycle.start.
        stateManager.player(tyrant.getUniqueId(), tyrant.getName());
        vigilante.ifPresent(player -> stateManager.player(player.getUniqueId(), player.getName()));
        Instant now = clock.instant();
        LifecycleState started = lifecycle.start(
            stateManager.snapshot(),
            tyrant.getUniqueId(),
            vigilante.map(OfflinePlayer::getUniqueId),
            now
        );
        // The new state is computed before anything is replaced. If lifecycle.start throws, the
        // stored state, the saved data and the effects stay as they were.
        stateManager.replaceState(started);
        stateManager.saveIfDirty();
        effects.restoreAll();
        sender.sendMessage(ChatColor.GREEN + "Tyrant game started.");
        // With no Vigilante named, the game starts with the role unfilled, and the sender is told
        // the arena challenge is open.
        if (vigilante.isEmpty()) {
            sender.sendMessage(ChatColor.YELLOW + "The Vigilante arena challenge is open.");
        }
    }

    private void pause(CommandSender sender) {
        // Same order as start: transition, replace, save, then effects, so effects only change
        // after the paused state is stored.
        LifecycleState paused = lifecycle.pause(stateManager.snapshot(), clock.instant());
        stateManager.replaceState(paused);
        stateManager.saveIfDirty();
        effects.suppressAll();
        sender.sendMessage(ChatColor.GREEN + "Tyrant game paused.");
    }

    private void resume(CommandSender sender) {
        LifecycleState resumed = lifecycle.resume(stateManager.snapshot(), clock.instant());
        stateManager.replaceState(resumed);
        stateManager.saveIfDirty();
        effects.restoreAll();
        sender.sendMessage(ChatColor.GREEN + "Tyrant game resumed.");
    }

    private void reset(CommandSender sender, String[] arguments) {
        // Only exactly "reset confirm" (any case) clears the game; extra words or any other second
        // word are refused without changes.
        if (arguments.length != 2 || !arguments[1].equalsIgnoreCase("confirm")) {
            sender.sendMessage(ChatColor.RED + "This clears the game. Use /tyrantadmin reset confirm.");
            return;
        }
        stateManager.replaceState(lifecycle.reset(stateManager.snapshot()));
        stateManager.saveIfDirty();
        effects.suppressAll();
        sender.sendMessage(ChatColor.GREEN + "Tyrant game reset.");
    }

    private void grantPoint(CommandSender sender, String[] arguments) {
        // grantpoint takes no further arguments; "grantpoint 3" is rejected rather than granting
        // three points.
        if (arguments.length != 1) {
            sender.sendMessage(ChatColor.YELLOW + "Usage: /tyrantadmin grantpoint");
            return;
        }
        PersistentState snapshot = stateManager.snapshot();
        var updated = progression.grantPoint(snapshot.game());
        // Rebuilds the lifecycle state from the updated game and the players of the same snapshot.
        // Unlike the lifecycle subcommands, this leaves role effects untouched.
        stateManager.replaceState(new LifecycleState(updated, snapshot.players()));
        stateManager.saveIfDirty();
        sender.sendMessage(ChatColor.GREEN + "Granted the Tyrant one point; now level " + updated.tyrantLevel()
            + " and " + updated.unspentChoices() + " unspent choices.");
    }


    private void arena(CommandSender sender, String[] arguments) {
        // Short-circuit evaluation means arguments[1] is only read when it exists. Both "arena"
        // and "arena status" print the current location.
        if (arguments.length == 1 || arguments[1].equalsIgnoreCase("status")) {
            sender.sendMessage("Shared role arena: " + arenaLocations.location().map(ArenaLocation::display).orElse("not configured"));
            return;
        }
        // After the status case, only exactly "arena set" continues; "arena set extra" gets the
        // usage line.
        if (arguments.length != 2 || !arguments[1].equalsIgnoreCase("set")) {
            sender.sendMessage(ChatColor.YELLOW + "Usage: /tyrantadmin arena <set|status>");
            return;
        }
        // The location comes from the sender's own position, so console senders are refused.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only a player can set the arena location.");
            return;
        }
        Location location = player.getLocation();
        // Copies the world name, coordinates, yaw and pitch into plain values rather than keeping
        // the Bukkit Location.
        var arena = new ArenaLocation(
            location.getWorld().getName(),
            location.getX(),
            location.getY(),
            location.getZ(),
            location.getYaw(),
            location.getPitch()
        );
        arenaLocations.set(arena);
        sender.sendMessage(ChatColor.GREEN + "Shared role arena set to " + arena.display() + ".");
    }

    private void showStatus(CommandSender sender) {
        // Reads the game through stateManager.game() rather than a snapshot; this view only reads.
        GameState game = stateManager.game();
        sender.sendMessage(ChatColor.GOLD + "Lifecycle: " + game.lifecycle());
        sender.sendMessage("Tyrant: " + game.tyrantId().map(Object::toString).orElse("none"));
        sender.sendMessage("Vigilante: " + game.vigilanteId().map(Object::toString).orElse("none"));
        sender.sendMessage("Level: " + game.tyrantLevel()
            + ", choices: " + game.unspentChoices()
            + ", purchases: " + game.purchases()
            + ", claimed legacy rewards: " + game.claimedArmor());
        sender.sendMessage("Pending Tyrant: " + game.pendingTyrant());
        sender.sendMessage("Pending Vigilante: " + game.pendingVigilante());
        sender.sendMessage("Shared role arena: " + arenaLocations.location().map(ArenaLocation::display).orElse("not configured"));
        for (PlayerState player : stateManager.players().values()) {
            // Reports only whether an opt-out end time is present, not the time itself.
            boolean optedOut = player.optedOutUntil().isPresent();
            sender.sendMessage(player.latestName() + " (" + player.playerId() + "): class="
                + player.tyrantClass() + ", followerOf="
                + player.followerOf().map(Object::toString).orElse("none")
                + ", optedOut=" + optedOut
                + ", cooldowns=" + player.cooldownEnds());
        }
    }

    /**
     * Reached from the switch's default branch for any unknown subcommand.
     */
    private static void usage(CommandSender sender) {
        sender.sendMessage(ChatColor.YELLOW + "Usage: /tyrantadmin <status|start|pause|resume|reset confirm|arena set|grantpoint>");
    }
}
