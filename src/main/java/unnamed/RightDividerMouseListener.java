package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Highlights the right divider button of the main window's split pane while the mouse is over it.
 */
public class RightDividerMouseListener extends MouseAdapter {

    private final ViewToolbar toolbar;

    public RightDividerMouseListener(ViewToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // The button is flat except while the mouse is over it; mouseExited below restores the
        // flat look.
        toolbar.rightDividerButton.setContentAreaFilled(true);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        toolbar.rightDividerButton.setContentAreaFilled(false);
    }
}
