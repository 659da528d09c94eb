/*
 * Builds the item for an armor piece, named after the Tyrant.
 */
package games.dmg.spigottyrant;

import org.bukkit.inventory.ItemStack;

public interface TyrantArmorItemFactory {
    ItemStack create(TyrantArmorPiece piece, String tyrantName);
}
