package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

/**
 * A button of the session window ({@link MainWindow4}): adds a file chosen (fourth file filter) to the project
 * as a block named after the file.
 */
class ActionHandler0 extends SessionAction {

    private static final long serialVersionUID = 1L;

    ActionHandler0(MainWindow4 owner, String title, MainWindow4 dialogParent) {
        super(owner, title, dialogParent);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        File file = choose(MainWindow4.FOURTH_FILE_FILTER);
        if (file == null) {
            return;
        }
        try {
            Workspace controller = owner.getController();
            // Keyed by file name, so adding a file with the same name replaces the earlier block.
            controller.getEntries().put(file.getName(),
                    new Workspace.Block(file.getName(), Files.readAllBytes(file.toPath())));
            controller.changed();
        } catch (Exception ex) {
            Log.logger.error(Log.stackTrace(ex));
        }
    }
}
