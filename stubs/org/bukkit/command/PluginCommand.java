// Stand-in for Bukkit's PluginCommand: a plugin.yml command and the handlers the plug-in sets on it.
package org.bukkit.command;

import java.util.List;

public final class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter completer;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    public boolean execute(CommandSender sender, String label, String[] arguments) {
        return executor.onCommand(sender, this, label, arguments);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] arguments) {
        // Without a completer this gives an empty list, whereas Bukkit offers player names.
        return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, arguments);
    }
}
