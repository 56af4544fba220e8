package unnamed;

import java.awt.event.ActionEvent;

/**
 * A button of the session window ({@link MainWindow4}): hides the window (the export shows it again).
 */
class ActionHandler12 extends SessionAction {

    private static final long serialVersionUID = 1L;

    ActionHandler12(MainWindow4 owner, String title, MainWindow4 dialogParent) {
        super(owner, title, dialogParent);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The window is hidden, not disposed, so it keeps its state for when it is shown again.
        owner.setVisible(false);
    }
}
