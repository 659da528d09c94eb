// Stand-in for Bukkit's Location: a world, a position and a facing.
package org.bukkit;

public record Location(World getWorld, double getX, double getY, double getZ, float getYaw, float getPitch) {
}
