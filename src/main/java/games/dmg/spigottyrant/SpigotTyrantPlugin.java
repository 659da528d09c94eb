/*
 * Holds the state manager from enable to disable, so that onDisable can save what the commands
 * changed.
 */
package games.dmg.spigottyrant;

import java.io.File;
import java.time.Clock;
import java.time.Duration;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/** The start that the server calls: builds every collaborator and registers both commands. */
public final class SpigotTyrantPlugin extends JavaPlugin {
    private TyrantStateManager stateManager;

    @Override public void onEnable() {
        stateManager = new TyrantStateManager(new File(getDataFolder(), "state.properties"));
        OnlinePlayerDirectory onlinePlayers = new BukkitOnlinePlayerDirectory();
        Clock clock = Clock.systemUTC();
        // A single presentation serves both commands, so the player and admin commands mark the
        // Tyrant the same way.
        TyrantPresentation presentation = new TyrantPresentation(onlinePlayers);
        // Both command names must be declared in the plugin description, or getCommand returns
        // null.
        PluginCommand tyrant = getCommand("tyrant");
        // Players are locked out for seven days after opting out, intelligence has a 24-hour
        // cooldown, and both commands read the same UTC clock.
        tyrant.setExecutor(new TyrantCommand(stateManager, new TyrantProgressionService(),
            new ClassAssignmentService(), onlinePlayers, clock, new ParticipationService(Duration.ofDays(7)),
            new RoleRelinquishmentService(), presentation, new AbilityItemService(),
            new TyrantAbilityService(Duration.ofHours(24)), new ChatControlPanel(stateManager, clock),
            new RoleControlItemService(), new BukkitTyrantArmorItemFactory()));
        tyrant.setTabCompleter(new TyrantTabCompleter(stateManager, onlinePlayers));
        getCommand("tyrantadmin").setExecutor(new TyrantAdminCommand(stateManager, new GameLifecycleService(),
            onlinePlayers, new ManagedRoleEffects(stateManager, presentation), clock,
            new FileArenaLocationStore(new File(getDataFolder(), "arena.properties"))));
    }

    @Override public void onDisable() {
        // Relies on onEnable having set the manager.
        stateManager.saveIfDirty();
    }
}
