package unnamed;

/**
 * The drawing tools of the screen capture (arrows, rectangles, circles, texts). Each tool carries a debug switch:
 * while it is on, the tables that edit the tool's shapes print every change they take to the console.
 */
public enum Settings3 {
    ARROWS,
    RECTANGLES,
    CIRCLES,
    TEXTS;

    /** Whether changes made through the tool's table are printed. */
    public boolean debug;

    /** A flag the capture dialogs read: null in the working program (a dialog then stays in its window tracker). */
    public static String getValue() {
        return null;
    }
}
