package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The open button of the {@link ModelFileToolBar}: asks for patch files and opens them.
 */
public class OpenFilesAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so a deserialized action has a null toolbar until it is built anew.
     */
    private final transient ModelFileToolBar toolBar;

    /**
     * @param toolBar the toolbar of the button
     * @param name the action's name, or null
     */
    public OpenFilesAction(ModelFileToolBar toolBar, String name) {
        super(name);
        this.toolBar = toolBar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Opening itself is left to the toolbar.
        toolBar.openFiles();
    }
}
