package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Turns the window's navigation keys on while it has the focus, and off when it loses it.
 */
public class WindowFocusHandler implements WindowFocusListener {

    private final java.util.function.Consumer<Boolean> keysEnabled;

    public WindowFocusHandler(MainWindow3 window) {
        // The flag is written directly; the window reads it to decide whether its navigation keys
        // act.
        this.keysEnabled = enabled -> window.navigationKeysEnabled = enabled;
    }

    /** The item table window takes the navigation keys while it has the focus. */
    public WindowFocusHandler(MainFrame2 frame) {
        // Same rule for the item table window's own flag.
        this.keysEnabled = enabled -> frame.keyNavigationEnabled = enabled;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        keysEnabled.accept(true);
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        // When focus moves to any other window, dialogs included, the keys stay off until focus
        // comes back.
        keysEnabled.accept(false);
    }
}
