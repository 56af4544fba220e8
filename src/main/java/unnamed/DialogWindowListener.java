package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the licence window ({@link MainDialog}) from its title bar closes it as its close button does, before
 * it is disposed.
 */
public class DialogWindowListener extends WindowAdapter {

    private final MainDialog dialog;

    public DialogWindowListener(MainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Only the Window constructor leaves dialog null. In that case the plain window is
        // disposed.
        if (dialog == null) {
            window.dispose();
            return;
        }
        // The licence dialog closes through its own close path rather than a direct dispose.
        dialog.closeDialog();
    }

    private Window window;

    /**
     * Closing another window from its title bar disposes it.
     *
     * @param window the window
     */
    public DialogWindowListener(Window window) {
        // This chains with a null dialog so that windowClosing takes the dispose branch. The
        // window is set afterwards because the field is not final.
        this((MainDialog) null);
        this.window = window;
    }
}
