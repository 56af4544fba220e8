package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the language dialog by its window frame counts as Cancel: the language chosen before is put back.
 * Closing a profile dialog by its frame only closes it.
 */
public class WindowHandler extends WindowAdapter {

    private final LanguageDialog dialog;

    public WindowHandler(LanguageDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Closing the profile dialog by its window frame only closes it: what it holds is left as it is.
     *
     * @param dialog the profile dialog
     */
    public WindowHandler(ProfileDialog dialog) {
        // With no language dialog, windowClosing does nothing, and closing from the frame only
        // closes the profile dialog.
        this.dialog = null;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // dialog is null only for a profile dialog.
        if (dialog != null) {
            dialog.cancelSelection();
        }
    }
}
