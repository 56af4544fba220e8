package unnamed;

import javax.swing.JPanel;

/**
 * The tab of the {@link DebugView}.
 */
public class DebugViewTab extends ViewTab {

    /**
     * Fixed serial version of the tab's serialized form.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param view the view
     * @param panel where it is shown
     */
    public DebugViewTab(DebugView view, JPanel panel) {
        // The view and its panel go unchanged to the common tab setup.
        super(view, panel);
    }
}
