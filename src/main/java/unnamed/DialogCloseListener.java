package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the edition choice dialog ({@link EdfChoiceDialog}) from its title bar cancels it; the edition stays
 * the one it was opened with.
 */
public class DialogCloseListener extends WindowAdapter {

    private final EdfChoiceDialog dialog;
    private final EdfMode initial;

    public DialogCloseListener(EdfChoiceDialog dialog, EdfMode initial) {
        this.dialog = dialog;
        this.initial = initial;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        Log.logger.debug("Edition choice closed; the edition stays " + initial);
        dialog.cancel();
    }
}
