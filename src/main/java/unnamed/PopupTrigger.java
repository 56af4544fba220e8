package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows a popup menu where the platform's popup gesture (right click) happens on a component.
 */
public class PopupTrigger extends MouseAdapter {

    private final JPopupMenu popup;

    /** @param popup the menu shown */
    public PopupTrigger(JPopupMenu popup) {
        this.popup = popup;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        show(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        show(e);
    }

    private void show(MouseEvent e) {
        // Press and release both come here since the popup trigger falls on either, depending on
        // the platform; the coordinates are relative to the clicked component.
        if (e.isPopupTrigger()) {
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
