package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * An event of the session's controller ({@link Workspace}) told to its {@link DialogEventListener}s: named values
 * (the workspace, the item concerned, the new list of items, ...).
 */
public class DialogEvent {

    /**
     * get() returns null both for a missing name and for a name mapped to null.
     */
    private final Map<String, Object> values = new HashMap<>();

    /**
     * @param key the value's name
     * @return the value, or null
     */
    public Object get(String key) {
        return values.get(key);
    }

    /** Same as {@link #get(String)}. */
    public Object getValue(String key) {
        return get(key);
    }
}
