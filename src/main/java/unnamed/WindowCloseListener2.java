package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the {@link PreferencesDialog}'s window asks, as Cancel does, whether to save the changes.
 */
public class WindowCloseListener2 extends WindowAdapter {

    private final PreferencesDialog dialog;

    public WindowCloseListener2(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Goes the same way as Cancel, so the user is asked about saving the changes before the
        // dialog goes.
        dialog.confirmClose();
    }
}
