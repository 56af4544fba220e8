package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * What a model tells its listeners ({@link PositionListener}, {@link ListModelListener}): named values (the model,
 * the workspace, the item concerned, a position, ...).
 */
public class EventPayload {

    /**
     * A later put under the same key replaces the earlier value. A stored null cannot be told
     * apart from a missing key.
     */
    private final Map<String, Object> values = new HashMap<>();

    public EventPayload() {
    }

    /**
     * @param key the value's name
     * @param value the value
     */
    public void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * @param key the value's name
     * @return the value, or null
     */
    public Object getValue(String key) {
        return values.get(key);
    }
}
