package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the feature table ({@link MainFrame3}) the way its Cancel button does when its window is closed.
 */
public class WindowCloseListener3 extends WindowAdapter {

    private final MainFrame3 frame;

    public WindowCloseListener3(MainFrame3 frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Runs the same close the Cancel button runs, so both ways of closing end the same.
        frame.close();
    }
}
