package unnamed;

/**
 * Values shared across the program and changed from its windows.
 */
public class Globals {

    /**
     * Volatile, so a value set from a window's event thread is seen by other threads without
     * locking. The setters check no range.
     */
    private static volatile double asValue = 1.0;
    private static volatile double arValue = 1.0;

    /** The names read from the game configuration ({@link GameConfig#load}), or null. */
    public static String[] nameList;

    /** The first of those names, or null. */
    public static String defaultName;

    private Globals() {
    }

    /** @return the As value (1 to 10; 1 by default), set from the main window's first spinner */
    public static double getAsValue() {
        return asValue;
    }

    /** @param value the As value */
    public static void setAsValue(double value) {
        asValue = value;
    }

    /** @return the Ar value (1 to 20; 1 by default), set from the main window's second spinner */
    public static double getArValue() {
        return arValue;
    }

    /** @param value the Ar value */
    public static void setArValue(double value) {
        arValue = value;
    }

    /** The routes of the program by name. */
    private final java.util.Map<String, Route> routes = new java.util.LinkedHashMap<>();

    /**
     * @return the routes by name, in the order they were added
     */
    public java.util.Map<String, Route> getRoutes() {
        return routes;
    }
}
