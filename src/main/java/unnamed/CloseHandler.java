package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Closing a detached window only hides it (it does nothing on close by itself), so that it can be shown again.
 */
public class CloseHandler extends WindowAdapter {

    private final JFrame frame;

    /**
     * @param frame the detached window
     */
    public CloseHandler(JFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Only hidden, not disposed, so the window and its state remain to be shown again.
        frame.setVisible(false);
    }
}
