package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A closed tool window stops taking the program's key events (see {@link AppContext7#removeWindow}): a window
 * disposed of does not go through {@code setVisible(false)}.
 */
public class CloseListener2 extends WindowAdapter {

    private final Window window;

    public CloseListener2(Window window) {
        this.window = window;
    }

    @Override
    public void windowClosed(WindowEvent e) {
        AppContext7 context = AppContext7.getInstance();
        if (context != null) {
            // windowClosed follows disposal, so merely hiding the window doesn't remove it. A
            // missing context is skipped.
            context.removeWindow(window);
        }
    }
}
