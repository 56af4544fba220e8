package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Turns the window's navigation keys on while it has the focus, and off when it loses it.
 */
public class WindowFocusHandler implements WindowFocusListener {

    private final MainWindow3 window;

    public WindowFocusHandler(MainWindow3 window) {
        this.window = window;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        window.navigationKeysEnabled = true;
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        window.navigationKeysEnabled = false;
    }
}
