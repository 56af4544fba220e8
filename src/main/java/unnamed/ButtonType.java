package unnamed;

import javax.swing.WindowConstants;

/**
 * The button row of an {@link AbstractDialog}; the kinds ending in CLOSE or CANCEL also close on the window's
 * close box.
 */
public enum ButtonType {
    NONE,
    NONE_CLOSE,
    OK,
    OK_CLOSE,
    YES_NO,
    YES_NO_CANCEL,
    VALIDATE_CANCEL;

    /** @return what the window's close box does */
    public int closeOperation() {
        // Only NONE, OK and YES_NO ignore the close box; every other kind, including any added
        // later, hides the window.
        return this == NONE || this == OK || this == YES_NO ? WindowConstants.DO_NOTHING_ON_CLOSE
                : WindowConstants.HIDE_ON_CLOSE;
    }
}
