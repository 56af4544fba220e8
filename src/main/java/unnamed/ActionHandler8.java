package unnamed;

import java.awt.event.ActionEvent;

/**
 * The always-on-top button of the session window ({@link MainWindow4}): keeps the window over the others,
 * or not.
 */
class ActionHandler8 extends SessionAction {

    private static final long serialVersionUID = 1L;

    ActionHandler8(MainWindow4 owner, String title, MainWindow4 dialogParent) {
        super(owner, title, dialogParent);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The state comes from the window itself, not from the check box.
        boolean onTop = !dialogParent.isAlwaysOnTop();
        dialogParent.setAlwaysOnTop(onTop);
        // The check box may be absent; the window still toggles.
        if (owner.alwaysOnTopBox != null) {
            owner.alwaysOnTopBox.setSelected(onTop);
        }
    }
}
