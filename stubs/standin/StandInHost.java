// Stand-in for a server: loads the plug-in from plugin.yml as a server would, then runs typed lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;

/**
 * Loads the plug-in class named in the class path's plugin.yml, hands it the data folder and its
 * declared commands, and enables it. It then treats each non-blank input line as a join, quit, op,
 * teleport, inventory fill, inspection, tab completion or command run, and disables the plug-in
 * when input ends. Player objects stay in players after quit, so a rejoin reuses the same one.
 */
public final class StandInHost {
    private final PrintStream out;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override public void sendMessage(String message) { print("CONSOLE", message); }
        @Override public boolean hasPermission(String permission) { return true; }
        @Override public String getName() { return "CONSOLE"; }
    };

    private StandInHost(PrintStream out) {
        this.out = out;
    }

    /** Usage: StandInHost [data folder]; lines come from standard input. */
    public static void main(String[] arguments) throws Exception {
        run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out,
                new File(arguments.length > 0 ? arguments[0] : "plugins/SpigotTyrant"));
    }

    public static void run(BufferedReader input, PrintStream out, File dataFolder) throws Exception {
        StandInHost host = new StandInHost(out);
        Bukkit.ONLINE.clear();
        String main = null;
        boolean inCommands = false;
        try (BufferedReader yml = new BufferedReader(new InputStreamReader(
                StandInHost.class.getResourceAsStream("/plugin.yml"), StandardCharsets.UTF_8))) {
            for (String line; (line = yml.readLine()) != null; ) {
                if (line.startsWith("main:")) main = line.substring(5).trim();
                if (!line.startsWith(" ")) inCommands = line.startsWith("commands:");
                else if (inCommands && line.matches(" {2}\\w+:.*")) host.commands.put(line.trim().split(":")[0], new PluginCommand());
            }
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(main).getConstructor().newInstance();
        plugin.init(dataFolder, host.commands);
        plugin.onEnable();
        for (String line; (line = input.readLine()) != null; ) {
            try {
                if (!line.isBlank()) host.handle(line);
            } catch (RuntimeException exception) {
                host.print("host", "error: " + exception);
            }
        }
        plugin.onDisable();
    }

    private void handle(String line) {
        String[] words = line.trim().split(" +");
        Player player = words.length > 1 ? players.get(words[1].toLowerCase(Locale.ROOT)) : null;
        switch (words[0]) {
            case "join" -> {
                player = players.computeIfAbsent(words[1].toLowerCase(Locale.ROOT), key -> new Player(words[1],
                        UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8)),
                        message -> print(words[1], message)));
                Bukkit.ONLINE.put(player.getUniqueId(), player);
            }
            case "quit" -> Bukkit.ONLINE.remove(player.getUniqueId());
            case "op" -> player.setOp(true);
            case "tp" -> player.teleport(new Location(new World(words[2]), Double.parseDouble(words[3]),
                    Double.parseDouble(words[4]), Double.parseDouble(words[5]), Float.parseFloat(words[6]),
                    Float.parseFloat(words[7])));
            case "fill" -> {
                for (int slot; (slot = player.getInventory().firstEmpty()) >= 0; ) {
                    player.getInventory().setItem(slot, new ItemStack(Material.STONE));
                }
            }
            case "look" -> look(player);
            case "tab" -> {
                String[] parts = line.substring(line.indexOf('/') + 1).split(" ", -1);
                List<String> completions = command(parts[0]).tabComplete(sender(words[1]), parts[0],
                        Arrays.copyOfRange(parts, 1, parts.length));
                print("tab", String.join(", ", completions));
            }
            default -> {
                if (words.length < 2 || !words[1].startsWith("/")) throw new IllegalArgumentException("unknown line");
                String label = words[1].substring(1);
                command(label).execute(sender(words[0]), label, Arrays.copyOfRange(words, 2, words.length));
            }
        }
    }

    private void look(Player player) {
        print("look", player.getName() + " listed as " + player.getPlayerListName() + ", effects "
                + player.getActivePotionEffects().stream().map(effect -> effect.getType() + " for "
                + (effect.getDuration() == PotionEffect.INFINITE_DURATION ? "ever" : effect.getDuration() + " ticks")).toList());
        ItemStack[] contents = player.getInventory().getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] == null) continue;
            var meta = contents[slot].getItemMeta();
            print("look", "slot " + slot + ": " + contents[slot].getType() + " \"" + meta.getDisplayName()
                    + "\" lore " + meta.getLore() + " enchantments " + meta.getEnchants());
        }
    }

    private CommandSender sender(String name) {
        if (name.equalsIgnoreCase("console")) return console;
        Player player = players.get(name.toLowerCase(Locale.ROOT));
        if (player == null || !Bukkit.ONLINE.containsKey(player.getUniqueId())) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private PluginCommand command(String label) {
        PluginCommand command = commands.get(label.toLowerCase(Locale.ROOT));
        if (command == null) throw new IllegalArgumentException("unknown command /" + label);
        return command;
    }

    private void print(String name, String text) {
        out.println("[" + name + "] " + text.replaceAll("\u00a7.", ""));
    }
}
