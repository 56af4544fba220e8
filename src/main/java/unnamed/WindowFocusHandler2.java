package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Follows the focus of a window that takes keys (a {@link KeyHandler}, such as {@link LinkDialog}): while the
 * window has the focus its keys go to it.
 */
public class WindowFocusHandler2 implements WindowFocusListener {

    private final KeyHandler handler;

    /**
     * @param handler the window
     */
    public WindowFocusHandler2(KeyHandler handler) {
        this.handler = handler;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        // Added on every gain and removed on every loss, so the handler gets keys only while its
        // window has the focus.
        AppContext2.getInstance().addKeyHandler(handler);
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        AppContext2.getInstance().removeKeyHandler(handler);
    }
}
