package unnamed;

import javax.swing.JPanel;

/**
 * The tab of the {@link PatchView}.
 */
public class PatchViewTab extends ViewTab {

    private static final long serialVersionUID = 1L;

    /**
     * @param view the view
     * @param panel where it is shown
     */
    public PatchViewTab(PatchView view, JPanel panel) {
        // The view and its panel are handed to ViewTab unchanged.
        super(view, panel);
    }
}
