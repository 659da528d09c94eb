// Stand-in for Bukkit's Player: a concrete class, since no server here makes players.
package org.bukkit.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class Player implements CommandSender, OfflinePlayer {
    private final String name;
    private final UUID id;
    private final Consumer<String> messages;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private Location location = new Location(new World("world"), 0, 64, 0, 0, 0);
    private String listName;
    private boolean op;

    public Player(String name, UUID id, Consumer<String> messages) {
        this.name = name;
        this.id = id;
        this.messages = messages;
        listName = name;
    }

    @Override public String getName() {
        return name;
    }

    @Override public UUID getUniqueId() {
        return id;
    }

    @Override public void sendMessage(String message) {
        messages.accept(message);
    }

    /** Only ops hold the plug-in's permission, which plugin.yml gives to ops by default. */
    @Override public boolean hasPermission(String permission) {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * This always moves the player and returns true, whereas in Bukkit a teleport fires an event
     * that can be cancelled, which returns false.
     */
    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return effects.values();
    }

    public String getPlayerListName() {
        return listName;
    }

    public void setPlayerListName(String listName) {
        this.listName = listName == null ? name : listName;
    }
}
