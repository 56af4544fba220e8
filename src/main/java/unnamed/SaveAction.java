package unnamed;

import java.io.IOException;
import java.nio.file.Path;

/**
 * The Save button of the main toolbar ({@link MainToolBar}): writes the view settings to the file chosen.
 */
public class SaveAction extends ToolBarFileAction {

    private static final long serialVersionUID = 1L;

    public SaveAction(MainToolBar toolBar, String name) {
        super(toolBar, name, true);
    }

    @Override
    protected void apply(ConfigStore store, Path file) throws IOException {
        // Only the write happens here; choosing the file is left to the base class.
        store.save(file);
    }

    /** the patch-file toolbar of the button, when it is the Save button of a {@link ModelFileToolBar} */
    private transient ModelFileToolBar fileToolBar;

    /**
     * The Save button of the {@link ModelFileToolBar}: writes the text of the patch view to the current patch
     * file ({@link patch.PatchManager#save()}).
     */
    public SaveAction(ModelFileToolBar toolBar, String name) {
        // The patch-file button has no main toolbar; actionPerformed uses fileToolBar instead.
        super(null, name, true);
        this.fileToolBar = toolBar;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
        // fileToolBar is set only by the ModelFileToolBar constructor. Such a button saves the
        // patch and skips the base action.
        if (fileToolBar != null) {
            patch.PatchManager.getInstance().save();
            return;
        }
        super.actionPerformed(e);
    }

    /**
     * The button of an item window ({@link MainWindow3}): works on the settings of the window's orientation view.
     */
    public SaveAction(MainWindow3 window, String name) {
        super(window, window.treeView, name, true);
    }
}
