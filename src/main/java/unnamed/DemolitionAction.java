package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

import options.ViewOption;

/**
 * The demolition toggle of the {@link ModelFileToolBar}: switches the demolition view option
 * ({@link ViewOption#DEMOLITION}) as the toggle is, and has the 3D views updated.
 */
public class DemolitionAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Transient: the toolbar is not serialized with the action.
     */
    private final transient ModelFileToolBar toolBar;

    /**
     * @param toolBar the toolbar of the button
     * @param name the action's name, or null
     */
    public DemolitionAction(ModelFileToolBar toolBar, String name) {
        super(name);
        this.toolBar = toolBar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The source must be a toggle button; the option takes its selected state rather than
        // flipping, so both stay in step.
        ViewOption.DEMOLITION.setEnabled(((AbstractButton) e.getSource()).isSelected());
        // Set before the update is asked for, so the 3D views read the new state.
        toolBar.getContext().execute(Command.UPDATE_3DVIEW, ViewOption.DEMOLITION);
    }
}
