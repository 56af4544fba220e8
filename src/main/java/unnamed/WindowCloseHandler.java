package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hides the window (and its views) when the user closes it.
 */
public class WindowCloseHandler extends WindowAdapter {

    private final Runnable hide;

    public WindowCloseHandler(MainWindow3 window) {
        // setWindowVisible is used rather than setVisible, so the window's views are hidden along
        // with it.
        this.hide = () -> window.setWindowVisible(false);
    }

    /** Hides a dialog through its own {@code setVisible}. */
    public WindowCloseHandler(java.awt.Window window) {
        // Any other window is simply made invisible.
        this.hide = () -> window.setVisible(false);
    }

    @Override
    public void windowClosing(WindowEvent e) {
        hide.run();
    }
}
