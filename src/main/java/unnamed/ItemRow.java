package unnamed;

import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** A read-only row of {@link ItemListDialog4}: an item's name and its value. */
public class ItemRow extends JPanel {

    private static final long serialVersionUID = 1L;

    /** @param item the item's name and value */
    public ItemRow(Map.Entry<String, String> item) {
        // There are no outer margins. The first column grows, so the value is pushed to the right
        // edge.
        super(new MigLayout("insets 0", "[grow][]"));
        add(new JLabel(item.getKey()));
        add(new JLabel(item.getValue()));
    }
}
