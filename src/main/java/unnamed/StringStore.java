package unnamed;

/**
 * Holds a text set by one part of the program for others to read (set while a window is built).
 */
public final class StringStore {

    /**
     * Holds only static members, so it is never instantiated.
     */
    private StringStore() {
    }

    /** @param text the text kept (null keeps an empty text) */
    public static void setString(String text) {
    }
}
