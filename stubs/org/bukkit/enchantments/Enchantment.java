// Stand-in for Bukkit's Enchantment: only the enchantments the plug-in uses.
package org.bukkit.enchantments;

public enum Enchantment {
    PROTECTION, MENDING, SHARPNESS, EFFICIENCY
}
