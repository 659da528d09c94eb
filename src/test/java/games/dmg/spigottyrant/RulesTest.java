/*
 * Calls the rule services and the state manager directly, with hand-built records and a fixed
 * clock, to check the refusals, boundaries and times that the scripted host tests cannot reach.
 * Most tests start from a shared running game and a small player map. Each service returns a
 * status, and some also return a new state, which the test inspects.
 */
package games.dmg.spigottyrant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules behind the jobs, at the edges and times that the host sessions do not reach. */
class RulesTest {
    /**
     * Random on each run; the tests rely only on the three ids being different.
     */
    private static final UUID TYRANT = UUID.randomUUID();
    private static final UUID VIGILANTE = UUID.randomUUID();
    private static final UUID OTHER = UUID.randomUUID();
    /**
     * A fixed instant, so cooldown and lockout ends can be hit exactly.
     */
    private static final Instant NOW = Instant.parse("2026-06-01T12:00:00Z");
    /**
     * A running game with every unlock bought, no unspent choices and nothing pending, so any
     * claim has no choice to spend.
     */
    private static final GameState RUNNING = new GameState(GameLifecycle.RUNNING, Optional.of(TYRANT),
        Optional.of(VIGILANTE), 0, 0, EnumSet.allOf(TyrantUnlock.class), Set.of(), false, false);

    /**
     * Always holds OTHER as a TAMER following TYRANT, and each id given adds a blank record with
     * no class and no opt-out.
     */
    private static Map<UUID, PlayerState> players(UUID... withoutClass) {
        Map<UUID, PlayerState> players = new HashMap<>();
        players.put(OTHER, new PlayerState(OTHER, "Other", TyrantClass.TAMER, Optional.of(TYRANT), Optional.empty(), Map.of()));
        for (UUID id : withoutClass) players.put(id, new PlayerState(id, "", null, Optional.empty(), Optional.empty(), Map.of()));
        return players;
    }

    /**
     * Pausing needs a running game and resuming needs a paused one; the wrong starting state
     * throws rather than returning a status.
     */
    @Test void lifecycleRefusesMovesFromTheWrongState() {
        GameLifecycleService lifecycle = new GameLifecycleService();
        assertThrows(IllegalStateException.class, () -> lifecycle.pause(new PersistentState(GameState.newGame(), Map.of()), NOW));
        assertThrows(IllegalStateException.class, () -> lifecycle.resume(new PersistentState(RUNNING, Map.of()), NOW));
    }

    /**
     * With no unspent choices, the tyrant's claim returns NO_CHOICES and the game comes back
     * unchanged.
     */
    @Test void claimsNeedTheTyrantAndAChoice() {
        TyrantArmorService armor = new TyrantArmorService();
        assertEquals(ArmorClaimStatus.NOT_TYRANT, armor.claim(RUNNING, VIGILANTE, TyrantArmorPiece.HOE).status());
        assertEquals(new ArmorClaimResult(ArmorClaimStatus.NO_CHOICES, RUNNING), armor.claim(RUNNING, TYRANT, TyrantArmorPiece.HOE));
    }

    /**
     * OTHER already holds TAMER, so assigning TAMER to OTHER again is refused.
     */
    @Test void assignmentNeedsTheTyrantAndANewHolder() {
        ClassAssignmentService assignments = new ClassAssignmentService();
        assertEquals(ClassAssignmentStatus.NOT_TYRANT,
            assignments.assign(RUNNING, players(), VIGILANTE, OTHER, TyrantClass.FIXER, NOW).status());
        assertEquals(ClassAssignmentStatus.ALREADY_ASSIGNED,
            assignments.assign(RUNNING, players(), TYRANT, OTHER, TyrantClass.TAMER, NOW).status());
    }

    /**
     * Opting out at NOW gives a seven-day lockout: day six is still locked, and exactly day seven
     * clears optedOutUntil, so the end is inclusive. The tyrant record is checked against a new
     * game rather than the running one, so it is not refused the way the vigilante is.
     */
    @Test void optOutLockoutEndsAndTheVigilanteMustRelinquishFirst() {
        ParticipationService participation = new ParticipationService(Duration.ofDays(7));
        Map<UUID, PlayerState> players = players(VIGILANTE, TYRANT);
        assertEquals(ParticipationStatus.MUST_RELINQUISH_ROLE, participation.optOut(RUNNING, players.get(VIGILANTE), NOW).status());
        PlayerState out = participation.optOut(GameState.newGame(), players.get(TYRANT), NOW).player();
        assertEquals(ParticipationStatus.COOLDOWN_ACTIVE, participation.optIn(out, NOW.plus(Duration.ofDays(6))).status());
        assertEquals(Optional.empty(), participation.optIn(out, NOW.plus(Duration.ofDays(7))).player().optedOutUntil());
    }

    /**
     * With only the tyrant online, the vigilante does not step up: the tyrant seat goes pending,
     * the vigilante stays, and OTHER's class is cleared. With no one online, the departing
     * vigilante leaves that seat pending.
     */
    @Test void rolesGoPendingWhenTheVigilanteIsOffline() {
        RoleRelinquishmentService relinquishment = new RoleRelinquishmentService();
        PersistentState state = new PersistentState(RUNNING, players());
        LifecycleState tyrantLeft = relinquishment.relinquish(state, TYRANT, Set.of(TYRANT), NOW).state();
        assertEquals(Optional.empty(), tyrantLeft.game().tyrantId());
        assertTrue(tyrantLeft.game().pendingTyrant() && tyrantLeft.game().vigilanteId().isPresent());
        assertNull(tyrantLeft.players().get(OTHER).tyrantClass());
        GameState vigilanteLeft = relinquishment.relinquish(state, VIGILANTE, Set.of(), NOW).state().game();
        assertTrue(vigilanteLeft.pendingVigilante() && vigilanteLeft.vigilanteId().isEmpty());
    }

    /**
     * Five records give a count of 2. With a 24-hour cooldown, a use 23 hours later is refused and
     * a use exactly 24 hours later works again, using the tyrant record that the first use
     * returned.
     */
    @Test void intelligenceCooldownEndsAndOnlyTheVigilanteSideCounts() {
        TyrantAbilityService abilities = new TyrantAbilityService(Duration.ofHours(24));
        Map<UUID, PlayerState> players = players(TYRANT, VIGILANTE, UUID.randomUUID());
        UUID optedOut = UUID.randomUUID();
        players.put(optedOut, new PlayerState(optedOut, "", null, Optional.empty(), Optional.of(NOW), Map.of()));
        IntelligenceResult first = abilities.useIntelligence(RUNNING, players.get(TYRANT), players, NOW);
        assertEquals(2, first.memberCount());
        assertEquals(AbilityUseStatus.ON_COOLDOWN,
            abilities.useIntelligence(RUNNING, first.tyrant(), players, NOW.plus(Duration.ofHours(23))).status());
        assertEquals(AbilityUseStatus.ACTIVATED,
            abilities.useIntelligence(RUNNING, first.tyrant(), players, NOW.plus(Duration.ofHours(24))).status());
    }

    /**
     * Replacing a new game with an equal one is no change, so no file appears. Creating and then
     * renaming OTHER are changes, and a fresh manager on the same file reads back the latest name.
     */
    @Test void stateIsWrittenOnlyAfterARealChange(@TempDir Path folder) {
        File file = folder.resolve("state.properties").toFile();
        TyrantStateManager manager = new TyrantStateManager(file);
        manager.updateGame(game -> GameState.newGame());
        manager.saveIfDirty();
        assertFalse(file.exists());
        manager.player(OTHER, "Old");
        manager.player(OTHER, "New");
        manager.saveIfDirty();
        assertEquals("New", new TyrantStateManager(file).players().get(OTHER).latestName());
    }
}
