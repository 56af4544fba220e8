package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * A mode button of the item table window: whether the 3D viewer highlights the children of the selected object.
 */
public class ThirdModeAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame2 frame;

    public ThirdModeAction(MainFrame2 frame, String name) {
        super(name);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The source must be an AbstractButton. A toggle's selection has already flipped when the
        // action fires, so it gives the new mode.
        frame.setIncludeChildren(((AbstractButton) e.getSource()).isSelected());
        frame.refreshSelection(true);
    }
}
