package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the item table window hides it ({@link MainFrame2#showWindow}).
 */
public class WindowCloseHandler2 extends WindowAdapter {

    private final MainFrame2 frame;

    public WindowCloseHandler2(MainFrame2 frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Runs on the title bar's close request; the frame itself hides the window.
        frame.showWindow(false);
    }
}
