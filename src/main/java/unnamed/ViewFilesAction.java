package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import patch.PatchManager;

/**
 * The view button of the {@link ModelFileToolBar}: shows the open patch files and the text of the current one
 * (read anew) in the toolbar's patch view.
 */
public class ViewFilesAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Transient: a deserialized action has no toolbar.
     */
    private final transient ModelFileToolBar toolBar;

    /**
     * @param toolBar the toolbar of the button
     * @param name the action's name, or null
     */
    public ViewFilesAction(ModelFileToolBar toolBar, String name) {
        super(name);
        this.toolBar = toolBar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PatchManager manager = PatchManager.getInstance();
        // The files are read before the patch view is selected.
        manager.viewFiles();
        toolBar.getViews().select(manager.getPatchView());
    }
}
