package unnamed;

import java.util.HashMap;

/**
 * The values read for an item from an imported data set, by key (its points, its sizes...).
 */
public class ParamStore extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    private ActionEvent2 event;
    private Object target;

    /** @return the whole number kept under {@code key}, or {@code def} when there is none */
    public int getInt(String key, int def) {
        Object value = get(key);
        // Any Number is narrowed with intValue, so 2.9 gives 2; a value of another type, or no
        // value, gives def.
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    /** @return the mouse action the parameters were taken in, or null */
    public ActionEvent2 getEvent() {
        return event;
    }

    /** @return what the parameters are applied to, or null when nothing is */
    public Object getTarget() {
        return target;
    }
}
