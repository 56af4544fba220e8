package unnamed;

import java.awt.event.ActionEvent;

/**
 * A button of the session window ({@link MainWindow4}): moves the overview's time an hour back.
 */
class ActionHandler5 extends SessionAction {

    private static final long serialVersionUID = 1L;

    ActionHandler5(MainWindow4 owner, String title, MainWindow4 dialogParent) {
        super(owner, title, dialogParent);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A negative step goes back an hour, the mirror of ActionHandler3's step of 1.
        owner.getController().step(-1);
    }
}
