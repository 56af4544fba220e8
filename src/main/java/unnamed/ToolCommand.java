package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action of a position field's tool button: starts picking the field's value in the views.
 */
public class ToolCommand extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * The action only holds the field; the field itself decides how picking starts.
     */
    private final PositionField field;

    public ToolCommand(PositionField field, String label) {
        super(label);
        this.field = field;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event's source and modifiers are not used; every press starts the tool the same way.
        field.startTool();
    }
}
