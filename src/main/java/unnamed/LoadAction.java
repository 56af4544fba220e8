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
        store.load(file);
        store.applySettings();
    }
}
