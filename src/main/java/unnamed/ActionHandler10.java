package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * A button of the session window ({@link MainWindow4}): opens a recorded project chosen (second file filter).
 */
class ActionHandler10 extends SessionAction {

    private static final long serialVersionUID = 1L;

    ActionHandler10(MainWindow4 owner, String title, MainWindow4 dialogParent) {
        super(owner, title, dialogParent);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        File file = choose(MainWindow4.SECOND_FILE_FILTER);
        // A cancelled chooser gives null, and nothing opens.
        if (file != null) {
            open(file);
        }
    }
}
