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
        // This returns null for every config, so callers must cope with having no tabs.
        return null;
    }

    /** @return the details of an item of the list: a file's name and path, or the environment's display conventions */
    public static JComponent createDetails(ListItem item) {
        javax.swing.JPanel panel = new javax.swing.JPanel(new net.miginfocom.swing.MigLayout("wrap 1"));
        // Other kinds of item get an empty panel.
        if (item instanceof FileItem file) {
            panel.add(new javax.swing.JLabel(file.getName()));
            // String.valueOf shows a missing path as "null" instead of failing.
            panel.add(new javax.swing.JLabel(String.valueOf(file.getPath())));
        } else if (item instanceof Environment env) {
            panel.add(new javax.swing.JLabel("z up: " + env.isZUp()));
            panel.add(new javax.swing.JLabel("\u00d7 " + env.getUnitScale()));
        }
        return panel;
    }
}
