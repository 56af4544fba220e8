/*
 * Refilters the import dialog on every document event: insertions, removals and attribute changes
 * all call the dialog's refresh, so each keystroke filters its entries again.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Each edit of the import dialog's filter text filters its entries again. */
public class FilterDocumentListener implements DocumentListener {

    private final ImportDialog dialog;

    public FilterDocumentListener(ImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        dialog.refreshFilter();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        dialog.refreshFilter();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Swing sends attribute changes here, not text edits, yet the dialog is still refiltered.
        dialog.refreshFilter();
    }
}
