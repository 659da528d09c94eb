/*
 * Computes the next LifecycleState for each admin lifecycle command from the persisted state,
 * leaving the input as it is. Start works only from NOT_STARTED, pause only from RUNNING and
 * resume only from PAUSED, while reset works from any phase and returns to a fresh game.
 */
package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** The lifecycle moves; a refused move throws with the message that the admin reads. */
public final class GameLifecycleService {
    /** With no Vigilante named, the role is left pending. */
    public LifecycleState start(PersistentState state, UUID tyrant, Optional<UUID> vigilante, Instant now) {
        GameState game = state.game();
        if (game.lifecycle() != GameLifecycle.NOT_STARTED) {
            throw new IllegalStateException("The game has already started; reset it first.");
        }
        if (vigilante.filter(tyrant::equals).isPresent()) {
            throw new IllegalArgumentException("The Tyrant and the Vigilante must be different players.");
        }
        // Level, unspent choices, purchases and claimed armor carry over from the stored game, and
        // the Tyrant role begins filled, not pending.
        return new LifecycleState(new GameState(GameLifecycle.RUNNING, Optional.of(tyrant), vigilante,
            game.tyrantLevel(), game.unspentChoices(), game.purchases(), game.claimedArmor(), false,
            vigilante.isEmpty()), state.players());
    }

    public LifecycleState pause(PersistentState state, Instant now) {
        return move(state, GameLifecycle.RUNNING, GameLifecycle.PAUSED);
    }

    public LifecycleState resume(PersistentState state, Instant now) {
        return move(state, GameLifecycle.PAUSED, GameLifecycle.RUNNING);
    }

    /** Players keep id, name and opt-out; class, follower link and cooldowns go with the old game. */
    public LifecycleState reset(PersistentState state) {
        Map<UUID, PlayerState> players = new LinkedHashMap<>();
        // Map.of() clears every cooldown, and the new map keeps the stored players' iteration
        // order.
        state.players().forEach((id, player) -> players.put(id, new PlayerState(id, player.latestName(), null,
            Optional.empty(), player.optedOutUntil(), Map.of())));
        return new LifecycleState(GameState.newGame(), players);
    }

    /**
     * Shared by pause and resume: only the lifecycle changes and every other game field is copied
     * as it is. For example, pausing a PAUSED game throws "The game is PAUSED, not RUNNING."
     */
    private static LifecycleState move(PersistentState state, GameLifecycle from, GameLifecycle to) {
        GameState game = state.game();
        if (game.lifecycle() != from) {
            throw new IllegalStateException("The game is " + game.lifecycle() + ", not " + from + ".");
        }
        return new LifecycleState(new GameState(to, game.tyrantId(), game.vigilanteId(), game.tyrantLevel(),
            game.unspentChoices(), game.purchases(), game.claimedArmor(), game.pendingTyrant(),
            game.pendingVigilante()), state.players());
    }
}
