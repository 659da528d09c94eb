/*
 * Applies or clears the Tyrant's visible marks for every online player through TyrantPresentation,
 * based on the stored game.
 */
package games.dmg.spigottyrant;

import java.util.Optional;

/** The Tyrant's marks show only while the game runs. */
public final class ManagedRoleEffects {
    private final TyrantStateManager stateManager;
    private final TyrantPresentation presentation;

    public ManagedRoleEffects(TyrantStateManager stateManager, TyrantPresentation presentation) {
        this.stateManager = stateManager;
        this.presentation = presentation;
    }

    public void restoreAll() {
        GameState game = stateManager.game();
        // A paused or unstarted game passes no Tyrant, so the marks are cleared from everyone.
        presentation.reconcile(game.lifecycle() == GameLifecycle.RUNNING ? game.tyrantId() : Optional.empty());
    }

    public void suppressAll() {
        presentation.reconcile(Optional.empty());
    }
}
