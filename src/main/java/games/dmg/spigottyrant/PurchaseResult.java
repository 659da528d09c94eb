/*
 * The outcome of a purchase, with the game state that follows it.
 */
package games.dmg.spigottyrant;

public record PurchaseResult(PurchaseStatus status, GameState state) {
}
