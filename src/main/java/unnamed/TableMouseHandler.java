package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Hands the mouse events of a window's table to the window (a {@link MouseListener}, such as {@link LinkDialog}).
 */
public class TableMouseHandler extends MouseAdapter {

    private final MouseListener window;

    /**
     * @param window the window told of the clicks
     */
    public TableMouseHandler(MouseListener window) {
        this.window = window;
    }

    /**
     * Every button event goes on to the window unchanged; motion and wheel events are not passed.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        // The window receives the original event, so its source is still the table.
        window.mouseClicked(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        window.mousePressed(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        window.mouseReleased(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        window.mouseEntered(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        window.mouseExited(e);
    }
}
