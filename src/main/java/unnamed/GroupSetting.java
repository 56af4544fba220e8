package unnamed;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

/**
 * A group of property items under a title, laid out in columns (one when 0) or by a layout of its own. A group
 * bound to a state flag folds: its title becomes a toggle that shows or hides the items, and every group sharing
 * the flag opens as the last one was left.
 */
public class GroupSetting extends Item3 {

    private final int columns;
    private final ConfigHolder layout;
    private final Item3[] items;
    /**
     * Null means the group does not fold. Groups given the same AtomicBoolean read and write one
     * shared state.
     */
    private AtomicBoolean expanded;
    private JComponent component;

    public GroupSetting(Messages title, int columns, ConfigHolder layout, Item3... items) {
        super(title);
        this.columns = columns;
        this.layout = layout;
        this.items = items;
    }

    public GroupSetting(Messages title, int columns, Item3... items) {
        this(title, columns, null, items);
    }

    public GroupSetting(Messages title, Item3... items) {
        this(title, 0, null, items);
    }

    public GroupSetting(Messages title, List<Item3> items) {
        this(title, items.toArray(new Item3[0]));
    }

    /** Folds the group by {@code state} (true: open). */
    public GroupSetting withState(AtomicBoolean state) {
        // This only counts before the first getComponent, because the component is built once and
        // then reused.
        this.expanded = state;
        return this;
    }

    /** As {@link #withState}. */
    public GroupSetting bindState(AtomicBoolean state) {
        return withState(state);
    }

    @Override
    public JComponent getComponent() {
        // Built on first use and cached, so later changes of the items or the state do not rebuild
        // it.
        if (component == null) {
            // A LayoutBuilder is copied so that each panel gets its own. Any other holder falls
            // back to MigLayout with `columns` per row, where 0 or a negative count means one
            // column.
            JPanel content = new JPanel(layout instanceof LayoutBuilder l ? new LayoutBuilder(l)
                    : new MigLayout("wrap " + Math.max(1, columns)));
            // Each item is added with the builder's key, or growx with the default layout.
            String key = layout instanceof LayoutBuilder l ? l.getKey() : "growx";
            for (Item3 item : items) {
                if (item != null) {
                    content.add(item.getComponent(), key);
                }
            }
            String title = text(label);
            // Without folding, a title gives a titled border; an empty title gives no border.
            if (expanded == null) {
                if (!title.isEmpty()) {
                    content.setBorder(BorderFactory.createTitledBorder(title));
                }
                component = content;
            } else {
                // The toggle and the content both start from the shared state, so the group opens
                // as it was last left.
                JToggleButton toggle = new JToggleButton(title, expanded.get());
                content.setVisible(expanded.get());
                toggle.addActionListener(e -> {
                    // The click is written back to the shared flag so that groups built later with
                    // it open the same way. Revalidating relays the panel after the content
                    // appears or hides.
                    expanded.set(toggle.isSelected());
                    content.setVisible(toggle.isSelected());
                    content.revalidate();
                });
                JPanel panel = new JPanel(new MigLayout("wrap 1, insets 0"));
                panel.add(toggle);
                panel.add(content, "growx");
                component = panel;
            }
        }
        return component;
    }

    @Override
    public void appendDescription(List<String> lines, int depth) {
        // An untitled group adds no line of its own and does not indent its items. A titled group
        // at depth 1 puts its items at 2; an untitled one leaves them at 1.
        int inner = depth;
        if (!text(label).isEmpty()) {
            super.appendDescription(lines, depth);
            inner++;
        }
        for (Item3 item : items) {
            if (item != null) {
                item.appendDescription(lines, inner);
            }
        }
    }
}
