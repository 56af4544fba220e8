package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * A mode button of the item table window: whether the 3D viewer highlights the parent of the selected object.
 */
public class SecondModeAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame2 frame;

    public SecondModeAction(MainFrame2 frame, String name) {
        super(name);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The source must be a toggle button. Its state after the click is the new mode.
        frame.setIncludeParent(((AbstractButton) e.getSource()).isSelected());
        // Refreshed right away so the viewer's highlight follows the new mode.
        frame.refreshSelection(true);
    }
}
