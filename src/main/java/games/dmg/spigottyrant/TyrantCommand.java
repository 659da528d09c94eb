/*
 * Dispatches the player-only /tyrant subcommands to the injected services and applies their
 * results to the shared state held by TyrantStateManager. Each handler reads game or player state
 * from the manager and passes it, often with the clock's current instant, to a service. That
 * service returns a result carrying a status and usually new state, which the handler writes back
 * before reporting a readable status. saveIfDirty is called only after a status that signals
 * success. Relinquishment, presentation, ability items and role control items may be null, and the
 * handlers check for that before use. The constructors fill in defaults and all funnel into the
 * last one, which stores every field.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Duration;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Implements the /tyrant command surface. */
public final class TyrantCommand implements CommandExecutor {
    private final TyrantStateManager stateManager;
    private final TyrantProgressionService progression;
    private final ClassAssignmentService assignments;
    private final OnlinePlayerDirectory onlinePlayers;
    private final Clock clock;
    private final ParticipationService participation;
    private final RoleRelinquishmentService relinquishment;
    private final TyrantPresentation presentation;
    private final AbilityItemService abilityItems;
    private final TyrantAbilityService tyrantAbilities;
    private final TyrantControlPanel controlPanel;
    private final RoleControlItemService roleControlItems;
    /**
     * Built here rather than injected, so armor claims always use this default claim logic
     * whichever constructor ran.
     */
    private final TyrantArmorService armor = new TyrantArmorService();
    private final TyrantArmorItemFactory armorItems;

    /**
     * Delegates to the package-private five-argument constructor with a fresh assignment service,
     * a Bukkit-backed player directory and the UTC system clock, so the control panel ends up as
     * unavailablePanel.
     */
    public TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progression) {
        this(stateManager, progression, new ClassAssignmentService(),
                new BukkitOnlinePlayerDirectory(), Clock.systemUTC());
    }

    /**
     * Keeps the given control panel but uses a seven-day participation window and a 24-hour
     * ability service. Relinquishment, presentation and ability items are null, so /tyrant
     * relinquish reports unavailable.
     */
    public TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progression,
            TyrantControlPanel controlPanel) {
        this(stateManager, progression, new ClassAssignmentService(),
                new BukkitOnlinePlayerDirectory(), Clock.systemUTC(), new ParticipationService(Duration.ofDays(7)),
                null, null, null, new TyrantAbilityService(Duration.ofHours(24)), controlPanel, null);
    }

    /**
     * Same defaults as the panel-only constructor, but with role control items, so /tyrant item
     * can still restore them for the current tyrant.
     */
    public TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progression,
            TyrantControlPanel controlPanel, RoleControlItemService roleControlItems) {
        this(stateManager, progression, new ClassAssignmentService(),
                new BukkitOnlinePlayerDirectory(), Clock.systemUTC(), new ParticipationService(Duration.ofDays(7)),
                null, null, null, new TyrantAbilityService(Duration.ofHours(24)), controlPanel, roleControlItems);
    }

    /**
     * Lets an armor item factory be supplied while the remaining collaborators take defaults. The
     * panel becomes unavailablePanel and role control items are null.
     */
    TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progression,
            TyrantArmorItemFactory armorItems) {
        this(stateManager, progression, new ClassAssignmentService(),
                new BukkitOnlinePlayerDirectory(), Clock.systemUTC(), new ParticipationService(Duration.ofDays(7)),
                null, null, null, new TyrantAbilityService(Duration.ofHours(24)),
                TyrantCommand::unavailablePanel, null, armorItems);
    }

    /**
     * Supplies the seven-day participation service, the 24-hour ability service and
     * unavailablePanel. Relinquishment, presentation, ability items and role control items are all
     * null.
     */
    TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progression,
            ClassAssignmentService assignments, OnlinePlayerDirectory onlinePlayers, Clock clock) {
        this(stateManager, progression, assignments, onlinePlayers, clock,
                new ParticipationService(Duration.ofDays(7)), null, null, null,
                new TyrantAbilityService(Duration.ofHours(24)),
                TyrantCommand::unavailablePanel, null);
    }

    public TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progression,
            ClassAssignmentService assignments, OnlinePlayerDirectory onlinePlayers, Clock clock,
            ParticipationService participation, RoleRelinquishmentService relinquishment,
            TyrantPresentation presentation, AbilityItemService abilityItems,
            TyrantAbilityService tyrantAbilities) {
        this(stateManager, progression, assignments, onlinePlayers, clock, participation,
                relinquishment, presentation, abilityItems, tyrantAbilities,
                TyrantCommand::unavailablePanel, null);
    }

    public TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progression,
            ClassAssignmentService assignments, OnlinePlayerDirectory onlinePlayers, Clock clock,
            ParticipationService participation, RoleRelinquishmentService relinquishment,
            TyrantPresentation presentation, AbilityItemService abilityItems,
            TyrantAbilityService tyrantAbilities, TyrantControlPanel controlPanel) {
        this(stateManager, progression, assignments, onlinePlayers, clock, participation,
                relinquishment, presentation, abilityItems, tyrantAbilities, controlPanel, null);
    }

    /**
     * Fills in the Bukkit armor item factory, the only default this constructor adds.
     */
    public TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progression,
            ClassAssignmentService assignments, OnlinePlayerDirectory onlinePlayers, Clock clock,
            ParticipationService participation, RoleRelinquishmentService relinquishment,
            TyrantPresentation presentation, AbilityItemService abilityItems,
            TyrantAbilityService tyrantAbilities, TyrantControlPanel controlPanel,
            RoleControlItemService roleControlItems) {
        this(stateManager, progression, assignments, onlinePlayers, clock, participation,
                relinquishment, presentation, abilityItems, tyrantAbilities, controlPanel,
                roleControlItems, new BukkitTyrantArmorItemFactory());
    }

    /**
     * Stores every reference exactly as given with no null checks. The handlers rely on null only
     * for the optional collaborators.
     */
    public TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progression,
            ClassAssignmentService assignments, OnlinePlayerDirectory onlinePlayers, Clock clock,
            ParticipationService participation, RoleRelinquishmentService relinquishment,
            TyrantPresentation presentation, AbilityItemService abilityItems,
            TyrantAbilityService tyrantAbilities, TyrantControlPanel controlPanel,
            RoleControlItemService roleControlItems, TyrantArmorItemFactory armorItems) {
        this.stateManager = stateManager; this.progression = progression; this.assignments = assignments;
        this.onlinePlayers = onlinePlayers; this.clock = clock; this.participation = participation;
        this.relinquishment = relinquishment; this.presentation = presentation;
        this.abilityItems = abilityItems; this.tyrantAbilities = tyrantAbilities;
        this.controlPanel = controlPanel; this.roleControlItems = roleControlItems;
        this.armorItems = armorItems;
    }

    /**
     * Subcommand names match case-insensitively, but each branch also requires an exact argument
     * count, so "buy x y" falls through to the usage line. The method always returns true, so
     * Bukkit never prints the command's own usage text.
     */
    @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] arguments) {
        // Console and other non-player senders are refused because every handler needs a Player.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command must be used by a player."); return true;
        }
        // A bare /tyrant behaves the same as /tyrant menu.
        if (arguments.length == 0 || (arguments.length == 1 && arguments[0].equalsIgnoreCase("menu"))) {
            controlPanel.open(player); return true;
        }
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("choices")) {
            showChoices(player); return true;
        }
        if (arguments.length == 2 && arguments[0].equalsIgnoreCase("buy")) {
            buy(player, arguments[1]); return true;
        }
        if (arguments.length == 2 && arguments[0].equalsIgnoreCase("gear")) {
            claimLegacyReward(player, arguments[1], false); return true;
        }
        if (arguments.length == 2 && arguments[0].equalsIgnoreCase("armor")) {
            claimLegacyReward(player, arguments[1], true); return true;
        }
        if (arguments.length == 3 && arguments[0].equalsIgnoreCase("assign")) {
            assign(player, arguments[1], arguments[2]); return true;
        }
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("status")) {
            showPlayerStatus(player); return true;
        }
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("optout")) {
            changeParticipation(player, false); return true;
        }
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("optin")) {
            changeParticipation(player, true); return true;
        }
        // Any argument count is accepted here so that relinquish() itself can explain the confirm
        // requirement.
        if (arguments.length >= 1 && arguments[0].equalsIgnoreCase("relinquish")) {
            relinquish(player, arguments); return true;
        }
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("item")) {
            recoverItems(player); return true;
        }
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("intelligence")) {
            useIntelligence(player); return true;
        }
        player.sendMessage(ChatColor.YELLOW + "Usage: /tyrant <menu|status|choices|buy|armor|gear|assign|item|intelligence|optout|optin|relinquish confirm>");
        return true;
    }

    private void showChoices(Player player) {
        GameState state = stateManager.game();
        player.sendMessage(ChatColor.GOLD + "Tyrant unlock choices: " + state.unspentChoices());
        for (TyrantUnlock unlock : TyrantUnlock.values()) {
            // PURCHASED wins first. Otherwise the status is AVAILABLE only if the game is RUNNING,
            // the caller is the tyrant and unspent choices are above zero. For example, the
            // running tyrant with 0 choices sees LOCKED.
            String status = state.purchases().contains(unlock) ? "PURCHASED"
                    : state.lifecycle() == GameLifecycle.RUNNING
                    && state.tyrantId().filter(player.getUniqueId()::equals).isPresent()
                    && state.unspentChoices() > 0 ? "AVAILABLE" : "LOCKED";
            player.sendMessage(ChatColor.YELLOW + "[" + status + "] " + unlock.name());
        }
        // The legacy reward hints appear only once the number of purchases equals the number of
        // TyrantUnlock constants.
        if (state.purchases().size() == TyrantUnlock.values().length) {
            player.sendMessage(ChatColor.GOLD + "Legacy rewards claimed: "
                    + (state.claimedArmor().isEmpty() ? "none" : state.claimedArmor()));
            player.sendMessage(ChatColor.YELLOW + "Use /tyrant armor <helmet|chestplate|leggings|boots> or /tyrant gear <axe|pickaxe|sword|hoe|shovel>.");
        }
    }

    private void buy(Player player, String requestedUnlock) {
        TyrantUnlock unlock;
        // Upper-casing with Locale.ROOT keeps the lookup independent of the server's default
        // locale, so "buy foo" looks up FOO.
        try { unlock = TyrantUnlock.valueOf(requestedUnlock.toUpperCase(Locale.ROOT)); }
        catch (IllegalArgumentException exception) {
            player.sendMessage(ChatColor.RED + "Unknown unlock. Use /tyrant choices."); return;
        }
        // A one-element array carries the result out of the lambda, because captured locals must
        // be effectively final.
        PurchaseResult[] result = new PurchaseResult[1];
        stateManager.updateGame(current -> {
            // The purchase runs on the manager's current game state inside updateGame. The
            // returned state is stored whatever the status.
            result[0] = progression.purchase(current, player.getUniqueId(), unlock); return result[0].state();
        });
        if (result[0].status() == PurchaseStatus.PURCHASED) {
            stateManager.saveIfDirty();
            player.sendMessage(ChatColor.GREEN + "Purchased " + unlock.name() + ".");
        } else {
            player.sendMessage(ChatColor.RED + "Could not purchase " + unlock.name()
                    + ": " + readable(result[0].status()));
        }
    }

    /**
     * armorCommand chooses which parser and error text apply; both parsers yield the same
     * TyrantArmorPiece type.
     */
    private void claimLegacyReward(Player player, String requestedPiece, boolean armorCommand) {
        TyrantArmorPiece piece;
        try {
            piece = armorCommand ? TyrantArmorPiece.fromArmorCommand(requestedPiece)
                    : TyrantArmorPiece.fromGearCommand(requestedPiece);
        }
        catch (IllegalArgumentException exception) {
            player.sendMessage(ChatColor.RED + (armorCommand
                    ? "Unknown armor piece. Use helmet, chestplate, leggings, or boots."
                    : "Unknown gear piece. Use axe, pickaxe, sword, hoe, or shovel."));
            return;
        }
        // The claim is computed against a snapshot and committed only after the inventory check,
        // so a failed claim or a full inventory leaves state unchanged.
        PersistentState snapshot = stateManager.snapshot();
        ArmorClaimResult result = armor.claim(snapshot.game(), player.getUniqueId(), piece);
        if (result.status() != ArmorClaimStatus.CLAIMED) {
            player.sendMessage(ChatColor.RED + "Could not claim " + piece.commandName() + ": "
                    + readable(result.status()));
            return;
        }
        // firstEmpty returns a negative value when no slot is free. In that case the method
        // returns before replaceState, which is why no choice is consumed.
        int inventorySlot = player.getInventory().firstEmpty();
        if (inventorySlot < 0) {
            player.sendMessage(ChatColor.RED + "Your inventory is full; no choice was consumed.");
            return;
        }
        ItemStack item = armorItems.create(piece, player.getName());
        // Commits the claimed game state together with the players from the same snapshot, then
        // places the item into the slot found earlier.
        stateManager.replaceState(new LifecycleState(result.state(), snapshot.players()));
        player.getInventory().setItem(inventorySlot, item);
        stateManager.saveIfDirty();
        player.sendMessage(ChatColor.GREEN + "Claimed " + piece.commandName() + " for one choice.");
    }

    private void assign(Player tyrant, String requestedClass, String targetName) {
        TyrantClass tyrantClass;
        // Same Locale.ROOT upper-casing as buy, so "fixer" resolves to FIXER.
        try { tyrantClass = TyrantClass.valueOf(requestedClass.toUpperCase(Locale.ROOT)); }
        catch (IllegalArgumentException exception) {
            tyrant.sendMessage(ChatColor.RED + "Unknown class. Use assassin, fixer, or tamer."); return;
        }
        // A null result means the name is not currently online; the assignment is then refused
        // before any state is touched.
        Player target = onlinePlayers.findByName(targetName);
        if (target == null) {
            tyrant.sendMessage(ChatColor.RED + "That player must be online."); return;
        }
        // Called only for its effect on the manager; the returned state is not used here.
        stateManager.player(target.getUniqueId(), target.getName());
        ClassAssignmentResult result = assignments.assign(stateManager.game(), stateManager.players(),
                tyrant.getUniqueId(), target.getUniqueId(), tyrantClass, clock.instant());
        if (result.status() != ClassAssignmentStatus.ASSIGNED) {
            tyrant.sendMessage(ChatColor.RED + "Could not assign " + tyrantClass.name()
                    + ": " + readable(result.status())); return;
        }
        // The new players map is committed and saved only when the status is ASSIGNED.
        stateManager.replacePlayers(result.players()); stateManager.saveIfDirty();
        // If the class had an earlier holder who is online, their ability items are removed and
        // they are told. An offline holder makes findById return null, so the Optional becomes
        // empty and is skipped.
        result.previousHolderId().map(onlinePlayers::findById).ifPresent(previous -> {
            if (abilityItems != null) abilityItems.removeAll(previous);
            previous.sendMessage(ChatColor.YELLOW + "You are no longer the " + tyrantClass.name() + ".");
        });
        if (abilityItems != null) {
            // Items that no longer fit the target's new state are removed before the missing ones
            // are recovered.
            abilityItems.removeInvalid(target, result.players().get(target.getUniqueId()));
            abilityItems.recover(target, result.players().get(target.getUniqueId()));
        }
        target.sendMessage(ChatColor.GREEN + "You are now the " + tyrantClass.name() + ".");
        tyrant.sendMessage(ChatColor.GREEN + "Assigned " + tyrantClass.name() + " to " + target.getName() + ".");
    }

    private void showPlayerStatus(Player player) {
        // Reuses the messages a player gets on joining, evaluated at the clock's current instant.
        PlayerState state = stateManager.player(player.getUniqueId(), player.getName());
        PlayerStatusMessages.forJoin(stateManager.game(), state, clock.instant()).forEach(player::sendMessage);
    }

    private void changeParticipation(Player player, boolean optIn) {
        ParticipationResult[] result = new ParticipationResult[1];
        stateManager.updatePlayer(player.getUniqueId(), player.getName(), current -> {
            // Opting out also needs the game state, while opting in looks only at the player's own
            // state and the time.
            result[0] = optIn ? participation.optIn(current, clock.instant())
                    : participation.optOut(stateManager.game(), current, clock.instant());
            return result[0].player();
        });
        // The returned player state is stored by updatePlayer whatever the status, but it is saved
        // only for OPTED_IN or OPTED_OUT.
        if (result[0].status() == ParticipationStatus.OPTED_IN
                || result[0].status() == ParticipationStatus.OPTED_OUT) stateManager.saveIfDirty();
        if (result[0].status() == ParticipationStatus.MUST_RELINQUISH_ROLE) {
            player.sendMessage(ChatColor.RED + "Use /tyrant relinquish confirm before opting out.");
            return;
        }
        if (result[0].status() == ParticipationStatus.COOLDOWN_ACTIVE) {
            // orElseThrow expects a cooldown result to carry an opt-out end time; without one it
            // throws NoSuchElementException.
            player.sendMessage(ChatColor.RED + "You may opt in at " + result[0].player().optedOutUntil().orElseThrow() + ".");
            return;
        }
        // Any other status falls through to this generic line, for example OPTED_OUT prints "opted
        // out".
        player.sendMessage(ChatColor.YELLOW + "Participation: " + readable(result[0].status()) + ".");
    }

    private void useIntelligence(Player player) {
        PlayerState state = stateManager.player(player.getUniqueId(), player.getName());
        // Works from the current game, the caller's state and all player states, evaluated at the
        // clock's current instant.
        IntelligenceResult result = tyrantAbilities.useIntelligence(stateManager.game(), state,
                stateManager.players(), clock.instant());
        if (result.status() == AbilityUseStatus.ACTIVATED) {
            // The lambda ignores the current state and stores the updated tyrant state from the
            // result, and this happens only when the status is ACTIVATED.
            stateManager.updatePlayer(player.getUniqueId(), player.getName(), current -> result.tyrant());
            stateManager.saveIfDirty();
            player.sendMessage(ChatColor.YELLOW + "Vigilante-side members: " + result.memberCount() + ".");
        } else {
            player.sendMessage(ChatColor.RED + "Intelligence unavailable: "
                    + readable(result.status()) + ".");
        }
    }

    private void recoverItems(Player player) {
        // The command reports unavailable only when both item services are absent.
        if (abilityItems == null && roleControlItems == null) {
            player.sendMessage(ChatColor.RED + "Item recovery is unavailable."); return;
        }
        if (abilityItems != null) {
            PlayerState state = stateManager.player(player.getUniqueId(), player.getName());
            // Ability items are recovered for any caller, based on their stored state.
            abilityItems.recover(player, state);
        }
        GameState game = stateManager.game();
        // Role control items are recovered only when the caller is the current tyrant.
        if (roleControlItems != null
                && game.tyrantId().filter(player.getUniqueId()::equals).isPresent()) {
            roleControlItems.recover(player, game);
        }
        // This message is sent regardless of how many items were actually given back.
        player.sendMessage(ChatColor.YELLOW
                + "Recovered every currently available missing Tyrant item that could fit.");
    }

    private void relinquish(Player player, String[] arguments) {
        // Exactly "relinquish confirm" is required; any other form only warns that the role will
        // end.
        if (arguments.length != 2 || !arguments[1].equalsIgnoreCase("confirm")) {
            player.sendMessage(ChatColor.RED + "Relinquishing ends your role. Use /tyrant relinquish confirm."); return;
        }
        if (relinquishment == null) {
            player.sendMessage(ChatColor.RED + "Role relinquishment is unavailable."); return;
        }
        // The service receives the full snapshot and the online player ids, and returns the whole
        // replacement state.
        RelinquishmentResult result = relinquishment.relinquish(stateManager.snapshot(), player.getUniqueId(),
                onlinePlayers.onlinePlayerIds(), clock.instant());
        if (result.status() == RelinquishmentStatus.RELINQUISHED) {
            stateManager.replaceState(result.state()); stateManager.saveIfDirty();
            // After the commit, the presentation is reconciled with the tyrant id from the new
            // game state, which may be empty.
            if (presentation != null) presentation.reconcile(result.state().game().tyrantId());
        }
        player.sendMessage(ChatColor.YELLOW + "Relinquishment: " + readable(result.status()) + ".");
    }

    /**
     * Matches the shape of TyrantControlPanel through a method reference and serves as the
     * fallback panel when none is injected.
     */
    private static void unavailablePanel(Player player) {
        player.sendMessage(ChatColor.RED + "The Tyrant control panel is unavailable.");
    }

    /**
     * Turns a constant into chat text; for example, MUST_RELINQUISH_ROLE becomes "must relinquish
     * role".
     */
    private static String readable(Enum<?> status) {
        return status.name().toLowerCase(Locale.ROOT).replace('_', ' ');
    }
}
