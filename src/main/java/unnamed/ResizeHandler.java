package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;

/**
 * Follows a detached window of the main window: shown, it is kept with the windows open over the main window;
 * hidden, the main window gets the focus back once no other of them is shown.
 */
public class ResizeHandler extends ComponentAdapter {

    private final JFrame frame;
    private final AppContext10 owner;

    /**
     * @param frame the detached window
     * @param owner the context of the main window, or null
     */
    public ResizeHandler(JFrame frame, AppContext10 owner) {
        this.frame = frame;
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        // Without an owner the window is not followed at all.
        if (owner != null) {
            owner.getManager().register(frame);
        }
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        if (owner != null) {
            // Left to the manager, which gives the focus back to the main window.
            owner.getManager().restoreFocus();
        }
    }
}
