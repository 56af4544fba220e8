package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * A button of the session window ({@link MainWindow4}): opens a project file chosen (first file filter).
 */
class ActionHandler9 extends SessionAction {

    private static final long serialVersionUID = 1L;

    ActionHandler9(MainWindow4 owner, String title, MainWindow4 dialogParent) {
        super(owner, title, dialogParent);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        File file = choose(MainWindow4.FIRST_FILE_FILTER);
        // A cancelled chooser gives null, and nothing opens. The first filter is for project
        // files; ActionHandler10 uses the second.
        if (file != null) {
            open(file);
        }
    }
}
