package unnamed;

import java.awt.event.ActionEvent;

/**
 * A button of the session window ({@link MainWindow4}): plays the workspace's camera sequence.
 */
class ActionHandler1 extends SessionAction {

    private static final long serialVersionUID = 1L;

    ActionHandler1(MainWindow4 owner, String title, MainWindow4 dialogParent) {
        super(owner, title, dialogParent);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CameraSequence sequence = owner.getController().getCameraSequence();
        // Without a camera sequence the click does nothing.
        if (sequence != null) {
            sequence.setActive(true);
            // Called after activating, so the change reported already includes the active
            // sequence.
            owner.getController().changed();
        }
    }
}
