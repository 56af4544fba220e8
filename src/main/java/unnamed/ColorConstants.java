package unnamed;

import java.awt.Color;

/**
 * Colours the forms share for the state of a field.
 */
public final class ColorConstants {

    /** A value that can be used but needs attention (a folder that does not exist yet and will be made). */
    public static final Color WARNING = new Color(204, 122, 0);

    /** The colour of a model part that has none of its own. */
    public static final Color DEFAULT = new Color(192, 192, 192);

    /**
     * This class holds constants only, so it is never instantiated.
     */
    private ColorConstants() {
    }
}
