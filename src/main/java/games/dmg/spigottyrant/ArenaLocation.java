/*
 * A saved spot in a named world with its facing, which display formats for chat.
 */
package games.dmg.spigottyrant;

public record ArenaLocation(String world, double x, double y, double z, float yaw, float pitch) {
    public String display() {
        return world + " " + x + ", " + y + ", " + z + " (yaw " + yaw + ", pitch " + pitch + ")";
    }
}
