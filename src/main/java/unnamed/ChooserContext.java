package unnamed;

import java.awt.Component;

/**
 * What a {@link ChooserService} is asked for: open one file, open several, save, or choose a folder, and the
 * component whose window owns the chooser.
 */
public class ChooserContext {

    /** The kinds of choice. */
    public enum Mode {
        OPEN, OPEN_MULTIPLE, SAVE, DIRECTORY
    }

    /**
     * Both fields are final, so one context can be reused across calls.
     */
    private final Mode mode;
    /**
     * May be null: the chooser then has no owner window, as with OPEN_ONE.
     */
    private final Component parent;

    public ChooserContext(Mode mode, Component parent) {
        this.mode = mode;
        this.parent = parent;
    }

    public Mode getMode() {
        return mode;
    }

    public Component getParent() {
        return parent;
    }

    /** Open one file, the chooser owned by no particular window. */
    public static final ChooserContext OPEN_ONE = new ChooserContext(Mode.OPEN, null);
}
