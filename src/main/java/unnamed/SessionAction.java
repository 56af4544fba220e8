package unnamed;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A button's action of the session window ({@link MainWindow4}): the window it acts on, the window its dialogs are
 * shown over, and the file choosers and project opening the actions share.
 */
abstract class SessionAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow4 owner;
    /**
     * The window the dialogs are shown over may differ from the window acted on.
     */
    final MainWindow4 dialogParent;

    SessionAction(MainWindow4 owner, String title, MainWindow4 dialogParent) {
        super(title);
        this.owner = owner;
        this.dialogParent = dialogParent;
    }

    /** @return the action's name */
    String title() {
        return (String) getValue(NAME);
    }

    /**
     * @param filter the files offered
     * @return the file chosen, or null when the choice was cancelled
     */
    File choose(FileFilter filter) {
        ExtendedFileChooser fc = new ExtendedFileChooser();
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Without the accept-all filter the given filter is the only one offered, so only matching
        // files are listed.
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(filter);
        fc.setFileFilter(filter);
        // Cancelling, closing the dialog and an error all give null.
        if (fc.showOpenDialog(dialogParent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return fc.getSelectedFile();
    }

    /** Reads a project file into the workspace and lays the overview out again. */
    void open(File file) {
        Workspace controller = owner.getController();
        // The source is closed when the block ends, also when loading throws; any exception is
        // only logged and the action goes on.
        try (ByteSource source = new ByteSource(new FileInputStream(file))) {
            // The overview is laid out again only when the load succeeded.
            if (controller.load(source, file, file.getName())) {
                controller.refresh(ProjectDocument.WIDTH, ProjectDocument.HEIGHT, ProjectDocument.MARGIN,
                        ProjectDocument.PADDING, ProjectDocument.GAP, ProjectDocument.BORDER);
            }
        } catch (Exception ex) {
            Log.logger.error(Log.stackTrace(ex));
        }
    }
}
