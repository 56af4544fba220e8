package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The view a {@link ToolBarPanelBase} shows when nothing is chosen: an empty panel.
 */
public class DefaultView implements ToolView {

    /**
     * Made once, so every call returns the same empty panel.
     */
    private final JPanel panel = new JPanel();

    @Override
    public JComponent getComponent() {
        return panel;
    }
}
