package unnamed;

/**
 * The drawing tools of the screen capture (arrows, rectangles, circles, texts). Each tool carries a debug switch:
 * while it is on, the tables that edit the tool's shapes print every change they take to the console.
 */
public enum Settings3 {
    /**
     * The flags are, in order: line width, font size and second colour.
     */
    ARROWS(true, false, false),
    RECTANGLES(true, false, true),
    CIRCLES(true, false, true),
    TEXTS(false, true, true),
    /** no tool chosen */
    NOTHING(false, false, false);

    private final boolean lineWidth;
    private final boolean fontSize;
    private final boolean secondaryColor;

    /**
     * debug is not set here and starts false; each constant is one shared instance, so its switch
     * holds for every table of that tool.
     */
    Settings3(boolean lineWidth, boolean fontSize, boolean secondaryColor) {
        this.lineWidth = lineWidth;
        this.fontSize = fontSize;
        this.secondaryColor = secondaryColor;
    }

    public boolean hasLineWidth() {
        return lineWidth;
    }

    public boolean hasFontSize() {
        return fontSize;
    }

    /**
     * Every tool but NOTHING draws with the first colour.
     */
    public boolean hasPrimaryColor() {
        return this != NOTHING;
    }

    /** @return whether the tool fills its shape (texts: their background) with the second colour */
    public boolean hasSecondaryColor() {
        return secondaryColor;
    }

    /** @return whether the tool's options show the capture dialog's menu bar (none does) */
    public boolean hasMenu() {
        return false;
    }

    /** Whether changes made through the tool's table are printed. */
    public boolean debug;

    /** A flag the capture dialogs read: null in the working program (a dialog then stays in its window tracker). */
    public static String getValue() {
        return null;
    }
}
