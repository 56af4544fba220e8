package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the key entry dialog from its title bar cancels it.
 */
public class WindowCloseAdapter extends WindowAdapter {

    private final KeyEntryDialog dialog;

    public WindowCloseAdapter(KeyEntryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Runs on the title bar's close request, not when the dialog is disposed.
        dialog.cancel();
    }
}
