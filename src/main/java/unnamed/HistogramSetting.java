package unnamed;

import javax.swing.JComponent;

/**
 * The item of the viewer settings page that shows the histogram of the frames' times (its icon label, refreshed
 * by the page while it is shown).
 */
public class HistogramSetting extends ActionItem2 {

    private final ViewerSettings owner;

    public HistogramSetting(ViewerSettings owner, Messages label, Object key, Page2 page) {
        super(label, key, page);
        this.owner = owner;
    }

    /**
     * The field is the owner's own icon label, so the page refreshing that label also updates this
     * item.
     */
    @Override
    protected JComponent createField() {
        return owner.iconLabel;
    }
}
