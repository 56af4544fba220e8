package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the language dialog by its window frame counts as Cancel: the language chosen before is put back.
 */
public class WindowHandler extends WindowAdapter {

    private final LanguageDialog dialog;

    public WindowHandler(LanguageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancelSelection();
    }
}
