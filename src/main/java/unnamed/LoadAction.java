package unnamed;

import java.io.IOException;
import java.nio.file.Path;

/**
 * The Load button of the main toolbar ({@link MainToolBar}): reads the view settings from the file chosen and
 * applies them.
 */
public class LoadAction extends ToolBarFileAction {

    private static final long serialVersionUID = 1L;

    public LoadAction(MainToolBar toolBar, String name) {
        super(toolBar, name, false);
    }

    @Override
    protected void apply(ConfigStore store, Path file) throws IOException {
        // The file is loaded before the settings are applied. An IOException from load propagates
        // and nothing is applied.
        store.load(file);
        store.applySettings();
    }

    /**
     * The button of an item window ({@link MainWindow3}): works on the settings of the window's orientation view.
     */
    public LoadAction(MainWindow3 window, String name) {
        super(window, window.treeView, name, false);
    }
}
