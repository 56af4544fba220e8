package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Starts and ends the dragging of the undecorated splash window: the point where the mouse took hold of it is
 * kept in {@link SplashFrame#dragPoint} while a button is down.
 */
public class WindowDragListener extends MouseAdapter {

    private final SplashFrame frame;

    public WindowDragListener(SplashFrame frame) {
        this.frame = frame;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Only a press on the frame itself starts a drag. A press on a child component leaves
        // dragPoint as it was.
        if (e.getComponent() == frame) {
            SplashFrame.dragPoint = e.getPoint();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Any release ends the drag, wherever it happens, so mouse motion no longer moves the
        // window.
        SplashFrame.dragPoint = null;
    }
}
