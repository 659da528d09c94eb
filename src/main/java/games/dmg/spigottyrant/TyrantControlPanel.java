/*
 * A way to show a player the Tyrant control panel.
 */
package games.dmg.spigottyrant;

import org.bukkit.entity.Player;

@FunctionalInterface
public interface TyrantControlPanel {
    void open(Player player);
}
