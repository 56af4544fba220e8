package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener of a button of the {@link EditorPanel} toolbar: over the button the editor shows the hand cursor,
 * and when the mouse leaves it the editor goes back to its default tool.
 */
public class ButtonMouseListener1 extends MouseAdapter {

    /**
     * Protected so the subclasses reach the same panel.
     */
    protected final EditorPanel panel;

    public ButtonMouseListener1(EditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        try {
            // Any NullPointerException from the call is swallowed, and the cursor is left
            // unchanged.
            panel.setHandCursor();
        } catch (NullPointerException ex) {
            // the panel has no owner view
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        try {
            panel.setDefaultTool();
        } catch (NullPointerException ex) {
            // the panel has no owner view
        }
    }
}
