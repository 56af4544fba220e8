package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action button of the item table window: the selection is highlighted again in the 3D viewer.
 */
public class ToolbarAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * The frame whose selection the button refreshes.
     */
    private final MainFrame2 frame;

    public ToolbarAction(MainFrame2 frame, String name) {
        super(name);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The button always passes true; nothing from the event is used.
        frame.refreshSelection(true);
    }
}
