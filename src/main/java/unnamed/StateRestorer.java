package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, by key, the objects whose state was restored from a saved session, so that later parts of the restore
 * can find them.
 */
public class StateRestorer {

    /**
     * Static, so it is shared by all instances and threads. ConcurrentHashMap refuses null keys
     * and values, hence the check below.
     */
    private static final Map<String, Object> registered = new ConcurrentHashMap<>();

    /**
     * @param key the key of the object (as it was saved)
     * @param target the object restored
     */
    public void register(String key, Object target) {
        // A null key or target is ignored. A repeated key replaces the earlier object.
        if (key != null && target != null) {
            registered.put(key, target);
        }
    }
}
