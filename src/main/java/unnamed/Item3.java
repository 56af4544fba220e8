package unnamed;

import java.util.List;

import javax.swing.JComponent;

/**
 * An item of a property page: a label and the component that shows or edits its part of a {@link Page2}.
 */
public abstract class Item3 {

    protected final Messages label;

    protected Item3(Messages label) {
        this.label = label;
    }

    /** @return the component showing the item, made on first use */
    public abstract JComponent getComponent();

    /** Adds the item's text to {@code lines}, indented by {@code depth}. */
    public void appendDescription(List<String> lines, int depth) {
        // Two spaces per level, e.g. depth 2 gives four spaces; the value text follows the label
        // with no separator added.
        lines.add("  ".repeat(depth) + text(label) + describeValue());
    }

    /** @return the text of the item's value that follows its label, or none */
    protected String describeValue() {
        return "";
    }

    static String text(Messages messages) {
        // A null label gives empty text instead of failing.
        return messages == null ? "" : messages.getText();
    }
}
