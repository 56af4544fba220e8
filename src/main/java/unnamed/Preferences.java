package unnamed;

/**
 * The user's view preferences and the context they are kept for.
 */
public final class Preferences {

    private static final Preferences INSTANCE = new Preferences();

    private final java.util.Map<String, Object> values = new java.util.concurrent.ConcurrentHashMap<>();

    private Preferences() {
    }

    /** @return the preferences */
    public static Preferences getInstance() {
        return INSTANCE;
    }

    /**
     * @param key the preference's name
     * @return the preference's value; a preference never set is an empty list
     */
    public Object getValue(String key) {
        return values.getOrDefault(key, java.util.Collections.emptyList());
    }

    /** @return the front end the preferences belong to (the one whose commands the toolbars run), or null */
    public static AppContext7 getContext() {
        return AppContext7.getInstance();
    }

    /** A stored setting: its name and value. */
    public static final class Item {

        private final String name;
        private final String value;

        public Item(String name, String value) {
            this.name = name;
            this.value = value;
        }

        /** @return the setting as a report line: its name and value */
        public String getValue() {
            return name + " = " + value;
        }
    }
}
