// Stand-in for Bukkit's Material: only the materials the plug-in and the stand-in host use.
package org.bukkit;

public enum Material {
    NETHERITE_HELMET, NETHERITE_CHESTPLATE, NETHERITE_LEGGINGS, NETHERITE_BOOTS, NETHERITE_AXE,
    NETHERITE_PICKAXE, NETHERITE_SWORD, NETHERITE_HOE, NETHERITE_SHOVEL, BLAZE_ROD, PAPER, STONE
}
