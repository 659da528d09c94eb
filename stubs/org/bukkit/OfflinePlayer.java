// Stand-in for Bukkit's OfflinePlayer: only the member the plug-in calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
}
