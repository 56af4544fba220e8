package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the import dialog's window cancels it (its entries' state is kept). */
public class WindowCloseListener extends WindowAdapter {

    private final ImportDialog dialog;

    public WindowCloseListener(ImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Same as Cancel: the entries keep the state they had when the window closed.
        dialog.cancel();
    }
}
