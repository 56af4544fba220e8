package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * A file button of the main toolbar ({@link MainToolBar}): asks for a file in the program's file chooser, then
 * works on the toolbar's {@link ConfigStore} with it and refreshes the toolbar. A failure is logged.
 */
abstract class ToolBarFileAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * The transient fields are not written when the action is serialized.
     */
    protected final transient MainToolBar toolBar;
    private final boolean save;

    /**
     * @param save whether the chooser asks for a file to write (otherwise one to read)
     */
    protected ToolBarFileAction(MainToolBar toolBar, String name, boolean save) {
        super(name);
        this.toolBar = toolBar;
        this.save = save;
    }

    /** the window the chooser stands over and the store worked on, when the button is not on a main toolbar */
    private transient java.awt.Component parent;
    /**
     * parent and store are set only by the window constructor; the toolbar constructor leaves them
     * null.
     */
    private transient ConfigStore store;

    /**
     * A file button of a window (not of a main toolbar): works on the window's store.
     *
     * @param parent the window the chooser stands over
     * @param store the store worked on
     * @param save whether the chooser asks for a file to write (otherwise one to read)
     */
    protected ToolBarFileAction(java.awt.Component parent, ConfigStore store, String name, boolean save) {
        // Chains with no toolbar, so every later branch falls back to parent and store.
        this((MainToolBar) null, name, save);
        this.parent = parent;
        this.store = store;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ExtendedFileChooser chooser = new ExtendedFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // The chooser stands over the toolbar's component when there is one, otherwise over the
        // given window.
        java.awt.Component owner = toolBar != null ? toolBar.getToolBar() : parent;
        int answer = save ? chooser.showSaveDialog(owner) : chooser.showOpenDialog(owner);
        File file = chooser.getSelectedFile();
        // Cancel, close, or no file chosen does nothing.
        if (answer != JFileChooser.APPROVE_OPTION || file == null) {
            return;
        }
        try {
            // RuntimeException is caught too, so a failure inside apply is logged and does not
            // reach the event thread.
            apply(toolBar != null ? toolBar.controller : store, file.toPath());
        } catch (IOException | RuntimeException ex) {
            Log.logger.error(Log.stackTrace(ex));
            // After a failure the toolbar is not refreshed.
            return;
        }
        if (toolBar != null) {
            // Only a main toolbar is refreshed here; a window's button refreshes nothing.
            toolBar.refreshState();
        }
    }

    /**
     * Works on the store with the chosen file.
     *
     * @throws IOException when the file can't be read or written
     */
    protected abstract void apply(ConfigStore store, Path file) throws IOException;
}
