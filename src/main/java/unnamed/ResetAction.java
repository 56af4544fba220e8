package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The Reset button of the main toolbar ({@link MainToolBar}): puts the view settings back to their defaults,
 * applies them and refreshes the toolbar.
 */
public class ResetAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * transient: not serialized with the action.
     */
    private final transient MainToolBar toolBar;

    public ResetAction(MainToolBar toolBar, String name) {
        super(name);
        this.toolBar = toolBar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Order matters: defaults first, then applied, and only then does the toolbar read the new
        // state.
        toolBar.controller.reset();
        toolBar.controller.applySettings();
        toolBar.refreshState();
    }
}
