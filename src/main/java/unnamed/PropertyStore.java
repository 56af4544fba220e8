package unnamed;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The names of the node properties the program knows, and the switches set for it (system properties). */
public class PropertyStore {

    /**
     * A concurrent set, so register may be called from several threads.
     */
    private final Set<String> names = ConcurrentHashMap.newKeySet();

    /** @return the switch set under {@code key}, or null */
    public static String get(String key) {
        // Reads the JVM's system properties; the registered names play no part.
        return System.getProperty(key);
    }

    /** Makes {@code name} a known property. */
    public void register(String name) {
        names.add(name);
    }

}
