package unnamed;

import javax.swing.JPanel;

/**
 * The tab of the {@link DefaultView}.
 */
public class DefaultViewTab extends ViewTab {

    private static final long serialVersionUID = 1L;

    /**
     * @param view the view
     * @param panel where it is shown
     */
    public DefaultViewTab(DefaultView view, JPanel panel) {
        // The view and its panel go unchanged to the common tab setup.
        super(view, panel);
    }
}
