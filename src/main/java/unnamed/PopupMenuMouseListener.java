/*
 * Opens its pop-up menu where the pointer is when a mouse press or release is the platform's
 * pop-up trigger; both events are checked because platforms differ in which one carries the
 * trigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows a pop-up menu where the platform's pop-up click happens on the component.
 */
public class PopupMenuMouseListener extends MouseAdapter {

    private final JPopupMenu popup;

    public PopupMenuMouseListener(JPopupMenu popup) {
        this.popup = popup;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        showIfPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showIfPopup(e);
    }

    private void showIfPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            // The event's x and y are relative to its own component, so the menu appears at the
            // click.
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
