/*
 * Stores a single arena location as six keys in a Java Properties file and reads it back on every
 * call to location, with nothing cached. Any I/O failure comes out as an UncheckedIOException.
 */
package games.dmg.spigottyrant;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Optional;
import java.util.Properties;

/** Keeps the arena in a Properties file so it survives a restart. */
public final class FileArenaLocationStore implements ArenaLocationStore {
    private final File file;

    public FileArenaLocationStore(File file) {
        this.file = file;
    }

    @Override public Optional<ArenaLocation> location() {
        // An absent file reads as never configured, not as an error.
        if (!file.exists()) return Optional.empty();
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            properties.load(reader);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        // The file must hold all six keys in the form that set writes, since a missing or
        // non-numeric value makes the parse throw. Double.toString and Float.toString round-trip
        // exactly, so 12.5 comes back as 12.5.
        return Optional.of(new ArenaLocation(properties.getProperty("world"),
            Double.parseDouble(properties.getProperty("x")), Double.parseDouble(properties.getProperty("y")),
            Double.parseDouble(properties.getProperty("z")), Float.parseFloat(properties.getProperty("yaw")),
            Float.parseFloat(properties.getProperty("pitch"))));
    }

    @Override public void set(ArenaLocation location) {
        Properties properties = new Properties();
        properties.setProperty("world", location.world());
        properties.setProperty("x", Double.toString(location.x()));
        properties.setProperty("y", Double.toString(location.y()));
        properties.setProperty("z", Double.toString(location.z()));
        properties.setProperty("yaw", Float.toString(location.yaw()));
        properties.setProperty("pitch", Float.toString(location.pitch()));
        // Parent directories are created first, and taking the absolute path gives even a relative
        // file a parent to create.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            properties.store(writer, "Shared role arena");
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
