package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Enables the OK button of the key entry dialog while its key field holds a key (text other than blanks).
 */
public class KeyFieldDocumentListener implements DocumentListener {

    private final KeyEntryDialog dialog;

    public KeyFieldDocumentListener(KeyEntryDialog dialog) {
        this.dialog = dialog;
    }

    private void update() {
        // okButton may still be null while the dialog is being built. Then nothing is enabled.
        if (dialog.okButton != null) {
            // trim() makes a field holding only blanks count as empty, so it keeps OK disabled.
            dialog.okButton.setEnabled(!dialog.keyField.getText().trim().isEmpty());
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        update();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        update();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        update();
    }
}
