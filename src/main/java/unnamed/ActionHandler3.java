package unnamed;

import java.awt.event.ActionEvent;

/**
 * A button of the session window ({@link MainWindow4}): moves the overview's time an hour on.
 */
class ActionHandler3 extends SessionAction {

    private static final long serialVersionUID = 1L;

    ActionHandler3(MainWindow4 owner, String title) {
        super(owner, title, owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A positive step moves the time on; ActionHandler5 uses -1 to go back.
        owner.getController().step(1);
    }
}
