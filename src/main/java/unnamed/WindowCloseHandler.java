package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hides the window (and its views) when the user closes it.
 */
public class WindowCloseHandler extends WindowAdapter {

    private final MainWindow3 window;

    public WindowCloseHandler(MainWindow3 window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        window.setWindowVisible(false);
    }
}
