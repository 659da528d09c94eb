/*
 * Gives the Tyrant a paper item named after each purchased unlock that is missing from their
 * inventory, placing each one in the first empty slot.
 */
package games.dmg.spigottyrant;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

/** The Tyrant's role control items: one per purchased unlock, told apart by display name. */
public final class RoleControlItemService {
    public void recover(Player player, GameState game) {
        PlayerInventory inventory = player.getInventory();
        for (TyrantUnlock unlock : game.purchases()) {
            String name = unlock.name() + " control";
            // Presence is judged only by display name, so a renamed item of any material counts as
            // held.
            boolean held = Arrays.stream(inventory.getContents())
                .anyMatch(item -> item != null && name.equals(item.getItemMeta().getDisplayName()));
            // Once the inventory is full, the remaining unlocks are skipped as well and wait for a
            // later call.
            if (held || inventory.firstEmpty() < 0) continue;
            ItemStack item = new ItemStack(Material.PAPER);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(name);
            item.setItemMeta(meta);
            inventory.setItem(inventory.firstEmpty(), item);
        }
    }
}
