/*
 * The outcome of an armor claim, paired with the game state that follows it.
 */
package games.dmg.spigottyrant;

public record ArmorClaimResult(ArmorClaimStatus status, GameState state) {
}
