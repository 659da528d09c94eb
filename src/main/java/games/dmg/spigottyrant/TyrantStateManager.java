/*
 * Keeps the current game and every player record in memory and mirrors them into a Properties
 * file: the constructor reads the file when it exists, and saveIfDirty writes it back. Each
 * mutator compares the new value with the old one and sets the shared dirty flag only on a real
 * change, so a save with nothing changed leaves the disk alone. Player records are kept by UUID in
 * insertion order and flattened into keys such as player.<uuid>.name, which load scans to rebuild
 * them. Optional fields are written only when present, and a missing key reads back as empty.
 */
package games.dmg.spigottyrant;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

/** Holds the game and every player record, kept in one Properties file so the game survives a restart. */
public final class TyrantStateManager {
    /**
     * Target of both load and save; its parent folders are created on the first save.
     */
    private final File file;
    /**
     * Starts as a new game and is replaced by load when the file exists.
     */
    private GameState game = GameState.newGame();
    private Map<UUID, PlayerState> players = new LinkedHashMap<>();
    /**
     * True once anything has changed since the last successful save; load leaves it false because
     * the data then matches the file.
     */
    private boolean dirty;

    public TyrantStateManager(File file) {
        this.file = file;
        if (file.exists()) load();
    }

    public GameState game() {
        return game;
    }

    public Map<UUID, PlayerState> players() {
        // Copies before wrapping, so callers get a snapshot that they cannot change and that later
        // updates do not alter.
        return Collections.unmodifiableMap(new LinkedHashMap<>(players));
    }

    /** Finds or creates the record and keeps its name current. */
    public PlayerState player(UUID playerId, String name) {
        // With the identity change, only creating a record or renaming it marks the state dirty.
        return updatePlayer(playerId, name, UnaryOperator.identity());
    }

    public PersistentState snapshot() {
        return new PersistentState(game, players());
    }

    /**
     * Applies the game and the players separately, and each marks dirty only if its own part
     * differs.
     */
    public void replaceState(LifecycleState state) {
        updateGame(current -> state.game());
        replacePlayers(state.players());
    }

    public void replacePlayers(Map<UUID, PlayerState> replacement) {
        // Equal contents leave both the map and the dirty flag untouched; otherwise the
        // replacement is copied, so later changes to the caller's map do not leak in.
        if (players.equals(replacement)) return;
        players = new LinkedHashMap<>(replacement);
        dirty = true;
    }

    public void updateGame(UnaryOperator<GameState> change) {
        GameState next = change.apply(game);
        // A change that returns an equal state, such as newGame applied to a fresh game, counts as
        // no change.
        if (next.equals(game)) return;
        game = next;
        dirty = true;
    }

    public PlayerState updatePlayer(UUID playerId, String name, UnaryOperator<PlayerState> change) {
        PlayerState current = players.get(playerId);
        // A missing record starts with no class, no leader, no opt-out and no cooldowns; an
        // existing record with a new name is rebuilt with everything else kept.
        if (current == null || !current.latestName().equals(name)) {
            current = current == null
                ? new PlayerState(playerId, name, null, Optional.empty(), Optional.empty(), Map.of())
                : new PlayerState(playerId, name, current.tyrantClass(), current.followerOf(),
                    current.optedOutUntil(), current.cooldownEnds());
        }
        PlayerState updated = change.apply(current);
        // Compares with the stored record rather than with current, so a new or renamed record is
        // stored even when change returns it untouched, because the stored value is null or still
        // holds the old name.
        if (!updated.equals(players.get(playerId))) {
            players.put(playerId, updated);
            dirty = true;
        }
        return updated;
    }

    public void saveIfDirty() {
        // With no change since the last save the file is not written, and if nothing has ever
        // changed it is never created.
        if (!dirty) return;
        Properties properties = new Properties();
        // Game keys are flat, and the unlock and armour sets are written as comma-joined enum
        // names, with an empty set stored as an empty string.
        properties.setProperty("lifecycle", game.lifecycle().name());
        game.tyrantId().ifPresent(id -> properties.setProperty("tyrant", id.toString()));
        game.vigilanteId().ifPresent(id -> properties.setProperty("vigilante", id.toString()));
        properties.setProperty("level", Integer.toString(game.tyrantLevel()));
        properties.setProperty("choices", Integer.toString(game.unspentChoices()));
        properties.setProperty("purchases", names(game.purchases()));
        properties.setProperty("claimedArmor", names(game.claimedArmor()));
        properties.setProperty("pendingTyrant", Boolean.toString(game.pendingTyrant()));
        properties.setProperty("pendingVigilante", Boolean.toString(game.pendingVigilante()));
        for (PlayerState player : players.values()) {
            // Every key for one player shares this prefix, for example player.<uuid>.class; load
            // finds players only through the .name key, which is always written.
            String key = "player." + player.playerId() + ".";
            properties.setProperty(key + "name", player.latestName());
            // An absent class, leader, opt-out or cooldown leaves no key, and load reads a missing
            // key as null or empty.
            if (player.tyrantClass() != null) properties.setProperty(key + "class", player.tyrantClass().name());
            player.followerOf().ifPresent(id -> properties.setProperty(key + "followerOf", id.toString()));
            player.optedOutUntil().ifPresent(end -> properties.setProperty(key + "optedOutUntil", end.toString()));
            // Writes one key per unlock on cooldown, such as player.<uuid>.cooldown.INTELLIGENCE,
            // holding the ISO-8601 instant.
            player.cooldownEnds().forEach((unlock, end) -> properties.setProperty(key + "cooldown." + unlock, end.toString()));
        }
        // getAbsoluteFile gives a parent even for a bare file name, and mkdirs does nothing when
        // the folder already exists.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            properties.store(writer, "Tyrant game state");
        } catch (IOException exception) {
            // On a write failure dirty stays true, so the next call tries again.
            throw new UncheckedIOException(exception);
        }
        dirty = false;
    }

    private void load() {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            properties.load(reader);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        // The lifecycle, level, choices, purchases and claimedArmor keys must be present, because
        // a missing one makes valueOf, parseInt or set throw; a missing pending flag simply reads
        // as false.
        game = new GameState(GameLifecycle.valueOf(properties.getProperty("lifecycle")),
            value(properties, "tyrant", UUID::fromString), value(properties, "vigilante", UUID::fromString),
            Integer.parseInt(properties.getProperty("level")), Integer.parseInt(properties.getProperty("choices")),
            set(properties.getProperty("purchases"), TyrantUnlock::valueOf),
            set(properties.getProperty("claimedArmor"), TyrantArmorPiece::valueOf),
            Boolean.parseBoolean(properties.getProperty("pendingTyrant")),
            Boolean.parseBoolean(properties.getProperty("pendingVigilante")));
        for (String name : properties.stringPropertyNames()) {
            // Only the name key identifies a player, so class or cooldown keys that have no
            // matching name key are ignored.
            if (!name.startsWith("player.") || !name.endsWith(".name")) continue;
            // For example, player.<uuid>.name minus name gives player.<uuid>. as the prefix, and
            // the id is the text between player. and that trailing dot.
            String key = name.substring(0, name.length() - "name".length());
            UUID id = UUID.fromString(key.substring("player.".length(), key.length() - 1));
            Map<TyrantUnlock, Instant> cooldowns = new EnumMap<>(TyrantUnlock.class);
            // Looks up each known unlock by name, so a cooldown key for a name that is not in
            // TyrantUnlock is skipped.
            for (TyrantUnlock unlock : TyrantUnlock.values()) {
                value(properties, key + "cooldown." + unlock, Instant::parse).ifPresent(end -> cooldowns.put(unlock, end));
            }
            players.put(id, new PlayerState(id, properties.getProperty(name),
                value(properties, key + "class", TyrantClass::valueOf).orElse(null),
                value(properties, key + "followerOf", UUID::fromString),
                value(properties, key + "optedOutUntil", Instant::parse), cooldowns));
        }
    }

    private static <T> Optional<T> value(Properties properties, String key, Function<String, T> parse) {
        // An absent key gives an empty Optional, and parse is not called.
        return Optional.ofNullable(properties.getProperty(key)).map(parse);
    }

    private static <T> Set<T> set(String names, Function<String, T> parse) {
        // Reverses names: FIXER,TAMER gives a set of those two values, and an empty string gives
        // no members; splitting an empty string would yield one blank name that valueOf rejects.
        return names.isEmpty() ? Set.of() : Arrays.stream(names.split(",")).map(parse).collect(Collectors.toSet());
    }

    private static String names(Set<? extends Enum<?>> values) {
        // Joins the enum names with commas in the set's iteration order, and an empty set gives an
        // empty string.
        return values.stream().map(Enum::name).collect(Collectors.joining(","));
    }
}
