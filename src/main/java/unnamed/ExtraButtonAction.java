package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The extra button of the {@link ModelFileToolBar}: asks for one patch file and opens it.
 */
public class ExtraButtonAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so it is not serialized; a deserialized action has no toolbar.
     */
    private final transient ModelFileToolBar toolBar;

    /**
     * @param toolBar the toolbar of the button
     * @param name the action's name, or null
     */
    public ExtraButtonAction(ModelFileToolBar toolBar, String name) {
        super(name);
        this.toolBar = toolBar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The toolbar asks for the file and opens it.
        toolBar.chooseFile();
    }
}
