// Stand-in for Bukkit's server access: the online players, which the stand-in host keeps.
package org.bukkit;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {
    /** Filled by the stand-in host as players join and quit. */
    public static final Map<UUID, Player> ONLINE = new LinkedHashMap<>();

    private Bukkit() {
    }

    public static Player getPlayerExact(String name) {
        return ONLINE.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public static Player getPlayer(UUID id) {
        return ONLINE.get(id);
    }

    /**
     * Unlike Bukkit's, this view can be modified.
     */
    public static Collection<Player> getOnlinePlayers() {
        return ONLINE.values();
    }
}
