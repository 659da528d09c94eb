package games.dmg.spigottyrant;

import java.util.Arrays;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

/** One ability item per class, told apart by its display name. */
public final class AbilityItemService {
    /** Gives the item of the player's class when it is missing and a slot is free. */
    public void recover(Player player, PlayerState state) {
        // Gives nothing when the player holds no class, already holds their own class's item, or
        // has no free slot (firstEmpty gives -1 when full).
        PlayerInventory inventory = player.getInventory();
        TyrantClass tyrantClass = state.tyrantClass();
        if (tyrantClass == null || Arrays.stream(inventory.getContents()).anyMatch(item -> classOf(item) == tyrantClass)
                || inventory.firstEmpty() < 0) return;
        ItemStack item = new ItemStack(Material.BLAZE_ROD);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name(tyrantClass));
        item.setItemMeta(meta);
        inventory.setItem(inventory.firstEmpty(), item);
    }

    /** Takes away the ability items of every class but the player's own. */
    public void removeInvalid(Player player, PlayerState state) {
        remove(player, state.tyrantClass());
    }

    public void removeAll(Player player) {
        remove(player, null);
    }

    private static void remove(Player player, TyrantClass kept) {
        ItemStack[] contents = player.getInventory().getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            // Items whose display name matches no class give null and are never touched.
            TyrantClass held = classOf(contents[slot]);
            // With kept null, as from removeAll, every class's item goes.
            if (held != null && held != kept) player.getInventory().setItem(slot, null);
        }
    }

    /**
     * An item counts as a class's ability item only when its display name equals the class name
     * plus " ability", e.g. "TAMER ability".
     */
    private static TyrantClass classOf(ItemStack item) {
        if (item == null) return null;
        String displayName = item.getItemMeta().getDisplayName();
        return Arrays.stream(TyrantClass.values()).filter(value -> Objects.equals(name(value), displayName))
            .findFirst().orElse(null);
    }

    private static String name(TyrantClass tyrantClass) {
        return tyrantClass.name() + " ability";
    }
}
