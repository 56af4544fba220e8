package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Moves the undecorated splash window with the mouse while it is dragged (see {@link WindowDragListener}).
 */
public class WindowMotionListener extends MouseMotionAdapter {

    private final SplashFrame frame;

    public WindowMotionListener(SplashFrame frame) {
        this.frame = frame;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // dragPoint is null outside a drag, so motion without a press on the frame moves nothing.
        Point grip = SplashFrame.dragPoint;
        if (grip != null) {
            Point onScreen = e.getLocationOnScreen();
            // The grip is in the frame's own coordinates, so subtracting it keeps the same spot
            // under the mouse. A mouse at (500, 300) holding the frame at (20, 10) puts the frame
            // at (480, 290).
            frame.setLocation(onScreen.x - grip.x, onScreen.y - grip.y);
        }
    }
}
