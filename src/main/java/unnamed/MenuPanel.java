package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A panel of the settings dialog that lays its rows out along one axis and can refresh its values.
 */
public class MenuPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so the panel's serialized form leaves it out; after deserializing it is null and
     * refresh() does nothing.
     */
    private final transient Runnable refresher;

    /**
     * @param dialog the dialog it belongs to
     * @param axis the {@link BoxLayout} axis of the rows
     * @param refresher reloads the values shown
     */
    public MenuPanel(SettingsDialog2 dialog, int axis, Runnable refresher) {
        this.refresher = refresher;
        setLayout(new BoxLayout(this, axis));
    }

    /** Reloads the values shown. */
    public void refresh() {
        // A null refresher is allowed and makes refresh() a no-op.
        if (refresher != null) {
            refresher.run();
        }
    }
}
