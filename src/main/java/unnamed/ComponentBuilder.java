package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Lays out the rows of a page: each label beside its field.
 */
public final class ComponentBuilder {

    private ComponentBuilder() {
    }

    public static JComponent build(AttributeField[] fields) {
        // Two columns wrap after each label and field pair; only the field column grows to the
        // panel's width.
        JPanel panel = new JPanel(new MigLayout("wrap 2", "[][grow,fill]"));
        for (AttributeField f : fields) {
            panel.add(f.label);
            panel.add(f.field);
        }
        return panel;
    }

    /** @return the items of a page laid out one under the other */
    public static JComponent build(Item3[] items) {
        JPanel panel = new JPanel(new MigLayout("wrap 1", "[grow,fill]"));
        for (Item3 item : items) {
            // Null entries are skipped, so an array with gaps still lays out without holes.
            if (item != null) {
                panel.add(item.getComponent());
            }
        }
        return panel;
    }
}
