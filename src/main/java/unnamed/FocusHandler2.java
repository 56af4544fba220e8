package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Follows the focus of a window ({@link BasePanel}, {@link BaseDialog}): when the window gets the focus and nothing in
 * it holds it, its root pane takes it, so that the window's keys act at once.
 */
public class FocusHandler2 implements WindowFocusListener {

    private final javax.swing.JFrame window;

    public FocusHandler2(javax.swing.JFrame window) {
        this.window = window;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        // The window must not be null. Coming back to the window leaves the focus where it was.
        // Only a window with no focus owner yet gives it to the root pane, which holds the
        // window's key bindings.
        if (window.getMostRecentFocusOwner() == null) {
            window.getRootPane().requestFocusInWindow();
        }
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
    }
}
