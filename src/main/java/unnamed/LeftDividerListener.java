package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * The left divider button of the main window's split pane, as the view toolbar sets it up: once pressed (the
 * pane collapsed on that side) it gives way to the other side's button.
 */
public class LeftDividerListener implements ActionListener {

    private final ViewToolbar toolbar;

    /**
     * @param toolbar the toolbar that set the button up
     * @param context the front end (unused)
     * @param command the name of the button's action (unused)
     * @param button the button
     */
    public LeftDividerListener(ViewToolbar toolbar, AppContext7 context, String command, JButton button) {
        this.toolbar = toolbar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This swaps the two buttons, so that after a press only the other side's button shows.
        toolbar.leftDividerButton.setVisible(false);
        toolbar.rightDividerButton.setVisible(true);
    }
}
