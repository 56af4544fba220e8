package isolation;

/**
 * How a part of the scene is shown in the 3D view: as the rest (NONE), alone (ISOLATE), or left out (EXCLUDE).
 */
public enum IsolationMode {
    NONE,
    ISOLATE,
    EXCLUDE;

    /** @return the mode named by {@code text} (its name, in any case), NONE for any other text */
    public static IsolationMode parse(String text) {
        for (IsolationMode mode : values()) {
            // Spaces around the name are ignored, so " exclude " gives EXCLUDE; null or blank text
            // matches no name and gives NONE.
            if (mode.name().equalsIgnoreCase(text == null ? "" : text.trim())) {
                return mode;
            }
        }
        return NONE;
    }
}
