package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Selects the text of the key entry dialog's key field when it gets the focus, so that a key typed or pasted
 * replaces it.
 */
public class KeyFieldFocusListener extends FocusAdapter {

    private final KeyEntryDialog dialog;

    public KeyFieldFocusListener(KeyEntryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Runs on every focus gain, so text already in the field is replaced rather than added to.
        dialog.keyField.selectAll();
    }
}
