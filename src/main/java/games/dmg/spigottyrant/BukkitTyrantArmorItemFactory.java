/*
 * Turns a TyrantArmorSpec, built from the piece and the Tyrant's name, into a Bukkit ItemStack
 * with that material, display name, lore and enchantments.
 */
package games.dmg.spigottyrant;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Makes the item that TyrantArmorSpec describes. */
public final class BukkitTyrantArmorItemFactory implements TyrantArmorItemFactory {
    @Override public ItemStack create(TyrantArmorPiece piece, String tyrantName) {
        TyrantArmorSpec spec = TyrantArmorSpec.forPiece(piece, tyrantName);
        ItemStack item = new ItemStack(spec.material());
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(spec.displayName());
        meta.setLore(spec.lore());
        // Each of the four enchantments is added only when the spec gives it a positive level, so
        // a piece can carry any subset of them.
        enchant(meta, Enchantment.PROTECTION, spec.protectionLevel());
        enchant(meta, Enchantment.MENDING, spec.mendingLevel());
        enchant(meta, Enchantment.SHARPNESS, spec.sharpnessLevel());
        enchant(meta, Enchantment.EFFICIENCY, spec.efficiencyLevel());
        // The edited meta has to be set back on the item, because getItemMeta hands out a copy and
        // edits to it do not reach the stack alone.
        item.setItemMeta(meta);
        return item;
    }

    private static void enchant(ItemMeta meta, Enchantment enchantment, int level) {
        // The rewards go past the vanilla maximum levels on purpose.
        if (level > 0) meta.addEnchant(enchantment, level, true);
    }
}
