package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the {@link ConflictDialog}'s window (or Escape) is the same choice as Cancel. */
public class CloseListener extends WindowAdapter {

    private final ConflictDialog dialog;

    public CloseListener(ConflictDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Sets the same result Cancel would; the window's closing itself is not handled here.
        dialog.result = OverwriteChoice.CANCEL;
    }
}
