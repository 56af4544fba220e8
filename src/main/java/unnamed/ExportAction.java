package unnamed;

import java.io.IOException;
import java.nio.file.Path;

/**
 * The Export button of the main toolbar ({@link MainToolBar}): writes the active device file's revision, type and
 * description with the view settings to the file chosen.
 */
public class ExportAction extends ToolBarFileAction {

    private static final long serialVersionUID = 1L;

    public ExportAction(MainToolBar toolBar, String name) {
        super(toolBar, name, true);
    }

    @Override
    protected void apply(ConfigStore store, Path file) throws IOException {
        // An IOException is not caught here; it goes to whoever calls apply.
        store.export(file);
    }

    /**
     * The button of an item window ({@link MainWindow3}): works on the settings of the window's orientation view.
     */
    public ExportAction(MainWindow3 window, String name) {
        // The window's treeView is the view whose settings this button works on.
        super(window, window.treeView, name, true);
    }
}
