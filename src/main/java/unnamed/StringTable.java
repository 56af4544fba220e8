package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/** The texts the program's files are named with, by key; a key with no text of its own names itself. */
public final class StringTable {

    public static final StringTable INSTANCE = new StringTable();

    private final ConcurrentHashMap<String, String> texts = new ConcurrentHashMap<>();

    private StringTable() {
    }

    public String get(String key) {
        // A missing key returns the key itself. A null key makes ConcurrentHashMap throw.
        return texts.getOrDefault(key, key);
    }
}
