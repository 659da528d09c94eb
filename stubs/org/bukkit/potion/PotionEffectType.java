// Stand-in for Bukkit's PotionEffectType: only the effect the plug-in uses.
package org.bukkit.potion;

public enum PotionEffectType {
    GLOWING
}
