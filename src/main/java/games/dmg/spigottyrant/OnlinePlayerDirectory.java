package games.dmg.spigottyrant;

import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

/** Finds online players; the finders give null for anyone offline. */
public interface OnlinePlayerDirectory {
    Player findByName(String name);

    Player findById(UUID playerId);

    /**
     * Players online at the call; findById can still give null if one leaves before lookup.
     */
    Set<UUID> onlinePlayerIds();
}
