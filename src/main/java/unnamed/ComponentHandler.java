package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Prepares a window or chooser each time it is shown: the language dialog selects the saved language, the file
 * chooser goes to the remembered default folder.
 */
public class ComponentHandler extends ComponentAdapter {

    private final Runnable onShown;

    public ComponentHandler(LanguageDialog dialog) {
        this.onShown = dialog::initLanguage;
    }

    public ComponentHandler(ExtendedFileChooser chooser) {
        this.onShown = chooser::applyDefaultDirectory;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        // Runs on every show, not only the first, so settings changed while hidden are picked up.
        onShown.run();
    }

    /** The licence window shows the licence's state each time it is shown. */
    public ComponentHandler(MainDialog dialog) {
        this.onShown = dialog::refresh;
    }
}
