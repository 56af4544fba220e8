package unnamed;

import java.awt.event.ActionEvent;

/**
 * A button of the session window ({@link MainWindow4}): stops the workspace's camera sequence and puts it
 * back to its start.
 */
class ActionHandler2 extends SessionAction {

    private static final long serialVersionUID = 1L;

    ActionHandler2(MainWindow4 owner, String title, MainWindow4 dialogParent) {
        super(owner, title, dialogParent);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CameraSequence sequence = owner.getController().getCameraSequence();
        if (sequence != null) {
            // The sequence is stopped before the reset, and the workspace is told only after both.
            sequence.setActive(false);
            sequence.reset(null, true);
            owner.getController().changed();
        }
    }

    /**
     * The same action, on a button of another window: it acts on the session window open ({@link
     * MainWindow4#getInstance()}).
     *
     * @param window the window the button is on
     * @param title the action's name
     */
    ActionHandler2(java.awt.Window window, String title) {
        // window is not read: the owner and the dialog parent are both MainWindow4.getInstance().
        this(MainWindow4.getInstance(), title, MainWindow4.getInstance());
    }
}
