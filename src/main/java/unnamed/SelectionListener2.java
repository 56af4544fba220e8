package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Shows the details of the item selected in an {@link ItemListDialog}. */
public class SelectionListener2 implements ListSelectionListener {

    private final ItemListDialog dialog;

    public SelectionListener2(ItemListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Skips events fired while the selection is still changing, so the details refresh once
        // per change.
        if (!e.getValueIsAdjusting()) {
            dialog.refreshDetail();
        }
    }
}
