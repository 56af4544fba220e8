package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Checks the fields of a {@link ScanImportDialog} again when its source path changes. */
public class PathListener implements DocumentListener {

    private final ScanImportDialog dialog;

    public PathListener(ScanImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // All three notifications revalidate, so any kind of edit to the path is checked.
        dialog.validateInputs();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        dialog.validateInputs();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        dialog.validateInputs();
    }
}
