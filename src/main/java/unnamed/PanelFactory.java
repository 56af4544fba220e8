package unnamed;

import javax.swing.JComponent;

/**
 * Builds the extra settings tabs of a configuration (object construction, debugging, automatic detection).
 */
public final class PanelFactory {

    private PanelFactory() {
    }

    /**
     * @return the tabs for {@code config}, or null when it has none (or there is no configuration)
     */
    public static JComponent createTabs(Config config) {
        return null;
    }
}
