// Stand-in for Bukkit's ItemMeta: display name, lore and enchantments.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public final class ItemMeta {
    private String displayName;
    private List<String> lore;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

    public ItemMeta() {
    }

    /** Bukkit hands out copies, so a change shows only after setItemMeta. */
    public ItemMeta(ItemMeta other) {
        displayName = other.displayName;
        lore = other.lore;
        enchants.putAll(other.enchants);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<String> getLore() {
        return lore;
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : List.copyOf(lore);
    }

    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    /** Levels past an enchantment's maximum need ignoreLevelRestriction, as in Bukkit. */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Unlike Bukkit, levels below 1 pass and a repeat returns true.
        if (!ignoreLevelRestriction && level > (enchantment == Enchantment.PROTECTION ? 4 : enchantment == Enchantment.MENDING ? 1 : 5)) {
            return false;
        }
        enchants.put(enchantment, level);
        return true;
    }
}
