// Stand-in for Bukkit's World: a world known by its name only.
package org.bukkit;

public record World(String getName) {
}
