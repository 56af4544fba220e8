package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/** Checks the fields of a {@link ScanImportDialog} again when one is left; focus may always move on. */
public class FieldVerifier extends InputVerifier {

    private final ScanImportDialog dialog;

    public FieldVerifier(ScanImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean verify(JComponent input) {
        dialog.validateInputs();
        // Always true: the check only refreshes the dialog and never holds the focus in the field.
        return true;
    }
}
