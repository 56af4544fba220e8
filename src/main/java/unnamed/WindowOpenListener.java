package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** When the import dialog opens its entries are filtered afresh. */
public class WindowOpenListener extends WindowAdapter {

    private final ImportDialog dialog;

    public WindowOpenListener(ImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        // windowOpened fires only the first time the window is shown, not when it is shown again
        // later.
        dialog.refreshFilter();
    }
}
