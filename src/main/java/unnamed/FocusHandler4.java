package unnamed;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JButton;

/**
 * When the language dialog gets the focus and nothing in it has it yet, its Apply button gets it, so that its keys
 * (Enter applies, Escape cancels) act at once.
 */
public class FocusHandler4 implements WindowFocusListener {

    private final LanguageDialog dialog;

    public FocusHandler4(LanguageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        Component owner = dialog.getMostRecentFocusOwner();
        JButton apply = dialog.getRootPane().getDefaultButton();
        // Both tests are needed. A dialog with no default button is left alone, and focus already
        // inside the dialog is not pulled back to Apply.
        if (owner == null && apply != null) {
            apply.requestFocusInWindow();
        }
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
    }
}
