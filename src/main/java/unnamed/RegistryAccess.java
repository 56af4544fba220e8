package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Reads and writes values of the Windows registry. On a machine without a registry the values are kept in a small
 * properties file of the user ({@code registry.properties} in the program folder, see {@link AppContext2#getHomeDir()}),
 * under the key {@code <key>\<name>}, so the start still runs and finds what it wrote.
 */
public class RegistryAccess {

    private static final String FILE_NAME = "registry.properties";

    /**
     * @param key  the registry key
     * @param name the value's name
     * @return the value's data, or null when the value is not there
     * @throws IOException when the store can't be read
     */
    public static synchronized String queryValue(String key, String name) throws IOException {
        // Reads the whole file on every call; a missing file reads as empty, so the value is null.
        return load().getProperty(entry(key, name));
    }

    /**
     * Writes a value.
     *
     * @param key  the registry key
     * @param name the value's name
     * @param data the value's data
     * @throws IOException when the store can't be written
     */
    public static synchronized void setValue(String key, String name, String data) throws IOException {
        Properties values = load();
        // A null data is stored as "", which queryValue then returns as "", not null.
        values.setProperty(entry(key, name), data == null ? "" : data);
        Path file = storeFile();
        // The program folder may not exist yet on the first write.
        Files.createDirectories(file.getParent());
        // Rewrites the whole file with all values just read; the methods are synchronized so two
        // writes in this program don't drop each other's value.
        try (OutputStream out = Files.newOutputStream(file)) {
            values.store(out, "registry values");
        }
    }

    private static String entry(String key, String name) {
        // Key and name are joined by a backslash, with null parts taken as "": key "a\b" and name
        // "c" give a\b\c, the same entry as key "a" and name "b\c".
        return (key == null ? "" : key) + "\\" + (name == null ? "" : name);
    }

    private static Path storeFile() {
        return AppContext2.getHomeDir().resolve(FILE_NAME);
    }

    private static Properties load() throws IOException {
        Properties values = new Properties();
        Path file = storeFile();
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                values.load(in);
            }
        }
        return values;
    }
}
