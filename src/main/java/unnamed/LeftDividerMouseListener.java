package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Highlights the left divider button of the main window's split pane while the mouse is over it.
 */
public class LeftDividerMouseListener extends MouseAdapter {

    private final ViewToolbar toolbar;

    public LeftDividerMouseListener(ViewToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // The content area is filled only while the pointer is over the button. Exiting clears it
        // again.
        toolbar.leftDividerButton.setContentAreaFilled(true);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        toolbar.leftDividerButton.setContentAreaFilled(false);
    }
}
