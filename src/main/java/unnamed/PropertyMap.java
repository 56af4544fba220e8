package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An ordered key/value store used all over the program for settings, parsed option blocks, table rows and caches.
 * <p>
 * Entries keep the order in which they were first put, so they can also be read by position
 * ({@link #keyAt(int)}). Each key may carry a count next to its value (a reference count for caches, a repeat count
 * for parsed blocks), kept apart from the value itself.
 */
public class PropertyMap extends LinkedHashMap<Object, Object> {

    private static final long serialVersionUID = 1L;

    /** Shared state read by the caches; non-null while the program runs normally. */
    private static final int[] SNAPSHOT = new int[0];

    /** Counts kept next to the values, by key. */
    private final Map<Object, Integer> counts = new LinkedHashMap<>();

    /** Creates an empty map. */
    public PropertyMap() {
        super();
    }

    /**
     * Creates a map holding the entries of another map.
     *
     * @param source the entries to copy
     */
    public PropertyMap(Map<?, ?> source) {
        // A null source gives an empty map.
        super();
        if (source != null) {
            putAll(source);
            // Counts are copied only from another PropertyMap; second values are not copied in
            // either case.
            if (source instanceof PropertyMap) {
                counts.putAll(((PropertyMap) source).counts);
            }
        }
    }

    /**
     * The state shared by the caches.
     *
     * @return a non-null array while the program runs normally
     */
    public static int[] snapshot() {
        return SNAPSHOT;
    }

    /**
     * Puts a value together with its count.
     *
     * @param key the key
     * @param value the value
     * @param count the count kept for the key
     * @return the value held before, or null
     */
    public Object put(Object key, Object value, int count) {
        // A new key goes to the end of the order; a key put again keeps its first position.
        Object old = put(key, value);
        counts.put(key, count);
        return old;
    }

    /** As {@link #put(Object, Object, int)}, the count given as a number. */
    public Object put(Object key, Object value, Object count) {
        // Anything that is not a Number, null included, counts as 0; 2.9 becomes 2.
        return put(key, value, count instanceof Number ? ((Number) count).intValue() : 0);
    }

    /** Second values kept next to the values (the element of a built layer), by key. */
    private final Map<Object, Object> seconds = new java.util.HashMap<>();

    /** Puts a value together with a second value, the element {@code ref} ({@link #getSecond}). */
    public Object put(Object key, Object value, ClassLoaderRef ref) {
        // The second value is kept before the value is put; a null ref is kept as null.
        seconds.put(key, ref);
        return put(key, value);
    }

    /** @return the second value put with {@code key}, or null */
    public Object getSecond(Object key) {
        return seconds.get(key);
    }

    /** Puts the layer built from {@code key}. */
    public void attach(Object key, Layer layer) {
        // Replaces the value but leaves any second value kept earlier for the key.
        put(key, layer);
    }

    /** Puts the layer built from {@code key} with its element ({@link #getRef}). */
    public void attach(Object key, Layer layer, ClassLoaderRef ref) {
        put(key, layer, ref);
    }

    /** @return the element put with {@code key} */
    public ClassLoaderRef getRef(Object key) {
        // Only the ClassLoaderRef overload of put fills seconds, so the cast holds; null when none
        // was put.
        return (ClassLoaderRef) getSecond(key);
    }

    /** @return the entries of the map */
    @SuppressWarnings("rawtypes")
    public java.util.Set entries() {
        // A live view of the map; counts and seconds go away only through remove and clear.
        return entrySet();
    }

    /**
     * Tells whether a key is present.
     *
     * @param key the key
     * @return true when the map holds the key
     */
    public boolean has(Object key) {
        return containsKey(key);
    }

    /**
     * Tells whether a key is present (same as {@link #has(Object)}).
     *
     * @param key the key
     * @return true when the map holds the key
     */
    public boolean contains(Object key) {
        return containsKey(key);
    }

    @Override
    public Object remove(Object key) {
        // Dropped with the entry, so a key put again starts with count 0 and no second value.
        counts.remove(key);
        seconds.remove(key);
        return super.remove(key);
    }

    @Override
    public void clear() {
        counts.clear();
        seconds.clear();
        super.clear();
    }

    /**
     * The count kept for a key.
     *
     * @param key the key
     * @return the count, 0 when none was set
     */
    public int getCount(Object key) {
        // Gives 0 for a key never counted, even when the key holds a value.
        Integer c = counts.get(key);
        return c == null ? 0 : c;
    }

    /**
     * Sets the count kept for a key.
     *
     * @param key the key
     * @param count the count (a number)
     */
    public void setCount(Object key, Object count) {
        // Non-numbers, null included, set 0; the key need not be in the map.
        counts.put(key, count instanceof Number ? ((Number) count).intValue() : 0);
    }

    /**
     * The key at a position, in the order the keys were first put.
     *
     * @param index the position
     * @return the key, or null when the position is out of range
     */
    public Object keyAt(int index) {
        // Walks the keys from the start on every call, so reading every position in turn is
        // quadratic in size.
        if (index < 0 || index >= size()) {
            return null;
        }
        int i = 0;
        for (Object key : keySet()) {
            if (i++ == index) {
                return key;
            }
        }
        return null;
    }

    /**
     * The keys in order.
     *
     * @return a new list of the keys
     */
    public List<Object> keys() {
        // The list is a copy, so changing it leaves the map as it is.
        return new ArrayList<>(keySet());
    }

    /**
     * Reads a value (same as {@link #get(Object)}).
     *
     * @param key the key
     * @return the value, or null
     */
    public Object getValue(Object key) {
        return get(key);
    }

    /**
     * Reads a value as text.
     *
     * @param key the key
     * @return the value's text, or null when absent
     */
    public String getString(Object key) {
        Object v = get(key);
        return v == null ? null : v.toString();
    }

    /**
     * Reads a value as text with a fallback.
     *
     * @param key the key
     * @param def returned when the key is absent
     * @return the value's text or {@code def}
     */
    public String getString(Object key, String def) {
        Object v = get(key);
        return v == null ? def : v.toString();
    }

    /**
     * Reads a value as an int (numbers and numeric text).
     *
     * @param key the key
     * @param def returned when absent or not a number
     * @return the value or {@code def}
     */
    public int getInt(Object key, int def) {
        Object v = get(key);
        if (v instanceof Number) {
            // A Double 4.9 becomes 4; a Long beyond the int range wraps.
            return ((Number) v).intValue();
        }
        if (v != null) {
            try {
                // The text is trimmed first, so " 42 " reads 42, while "4.2" is no int and gives
                // def.
                return Integer.parseInt(v.toString().trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /**
     * Reads a value as a double (numbers and numeric text).
     *
     * @param key the key
     * @param def returned when absent or not a number
     * @return the value or {@code def}
     */
    public double getDouble(Object key, double def) {
        Object v = get(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v != null) {
            try {
                // Any text Double.parseDouble reads counts, for example "1e3" gives 1000.0.
                return Double.parseDouble(v.toString().trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /**
     * Reads a value as a boolean (booleans and the text "true").
     *
     * @param key the key
     * @param def returned when absent
     * @return the value or {@code def}
     */
    public boolean getBoolean(Object key, boolean def) {
        Object v = get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v != null) {
            // A present value that is not "true" in any case gives false, not def; only an absent
            // key gives def.
            return Boolean.parseBoolean(v.toString().trim());
        }
        return def;
    }

    /**
     * Looks a value up (same as {@link #get(Object)}).
     *
     * @param key the key
     * @return the value, or null
     */
    public Object lookup(Object key) {
        return get(key);
    }

    /**
     * Reads a value of a given type.
     *
     * @param key the key
     * @param type the type wanted
     * @param def returned when the key is absent or its value is not of that type
     * @return the value or {@code def}
     */
    public <T> T getAs(Object key, Class<T> type, T def) {
        Object v = get(key);
        // A key holding null is never an instance, so it gives def.
        return type.isInstance(v) ? type.cast(v) : def;
    }

    /**
     * @param title the title of the map, or null
     */
    public void setTitle(String title) {
    }

    /**
     * Reads a value of a type. A number is converted to the number type asked for (also for primitive classes).
     *
     * @param key the key
     * @param type the type asked for
     * @param <T> the type
     * @return the value, or null when absent or of another type
     */
    @SuppressWarnings("unchecked")
    public <T> T get(Object key, Class<T> type) {
        Object v = get(key);
        // A null type gives null instead of failing.
        if (v == null || type == null) {
            return null;
        }
        // Primitive classes are boxed first, so get(key, int.class) finds an Integer.
        Class<?> boxed = boxedType(type);
        if (boxed.isInstance(v)) {
            return (T) v;
        }
        // Numbers are converted only to Double, Float, Integer and Long; a Double 3.7 asked as
        // int.class gives 3.
        if (v instanceof Number && Number.class.isAssignableFrom(boxed)) {
            Number n = (Number) v;
            if (boxed == Double.class) {
                return (T) Double.valueOf(n.doubleValue());
            }
            if (boxed == Float.class) {
                return (T) Float.valueOf(n.floatValue());
            }
            if (boxed == Integer.class) {
                return (T) Integer.valueOf(n.intValue());
            }
            if (boxed == Long.class) {
                return (T) Long.valueOf(n.longValue());
            }
        }
        return null;
    }

    /**
     * Reads a value of a type with a fallback.
     *
     * @param key the key
     * @param type the type asked for
     * @param def returned when the value is absent or of another type
     * @param <T> the type
     * @return the value or {@code def}
     */
    public <T> T getOrDefault(Object key, Class<T> type, T def) {
        // def stands in both for an absent key and for a value of another type.
        T v = get(key, type);
        return v == null ? def : v;
    }

    /**
     * Only double, float, int, long and boolean are boxed; other primitive classes match no value,
     * so get gives null for them.
     */
    private static Class<?> boxedType(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        return type;
    }
    /**
     * @return the boolean kept under {@code key} (a Boolean, or text read as one), or {@code def}
     */
    public boolean get(Object key, boolean def) {
        // Only Boolean and String values are read; any other value gives def, unlike getBoolean.
        Object v = get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v instanceof String ? Boolean.parseBoolean(((String) v).trim()) : def;
    }

    /**
     * @return the number kept under {@code key} (a Number, or text read as one), or {@code def}
     */
    public double get(Object key, double def) {
        // Only Number and String values are read; text is trimmed before parsing.
        Object v = get(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof String) {
            try {
                return Double.parseDouble(((String) v).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /**
     * @return the value of {@code type} kept under {@code key}, or {@code def}
     */
    public <T> T get(Object key, Class<T> type, T def) {
        return getOrDefault(key, type, def);
    }

    /**
     * Adds the {@code key=value} lines of a text (properties syntax) to the map, as text values.
     *
     * @param text the lines (null adds nothing)
     */
    public void load(String text) {
        if (text == null) {
            return;
        }
        // Properties handles escapes, line continuations and # or ! comments.
        java.util.Properties read = new java.util.Properties();
        try {
            read.load(new java.io.StringReader(text));
        } catch (java.io.IOException e) {
            // A StringReader does not fail on reading; the wrap only meets the checked signature.
            throw new java.io.UncheckedIOException(e);
        }
        // The property names come in no set order, so new keys take an unspecified order in the
        // map.
        for (String name : read.stringPropertyNames()) {
            put(name, read.getProperty(name));
        }
    }

    /**
     * @param name the name of the map, or null
     */
    public void setName(String name) {
    }

    /** @return the number under {@code key}, or {@code def} */
    public float getFloat(Object key, float def) {
        // Text is not parsed here, unlike getInt and getDouble: "1.5" gives def.
        Object v = get(key);
        return v instanceof Number ? ((Number) v).floatValue() : def;
    }

    /** Keeps a number under a field's key. */
    public void putField(String key, double value) {
        // Kept as a Double, so getAs(key, Float.class, d) gives d while get(key, float.class)
        // converts.
        put(key, Double.valueOf(value));
    }
}
