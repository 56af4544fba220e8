package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Brings the About box ({@link AboutDialog}) to the front with the focus when it is shown, so that its Esc key
 * works at once.
 */
public class AboutDialogComponentListener extends ComponentAdapter {

    private final AboutDialog dialog;

    public AboutDialogComponentListener(AboutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        // Raised first, so the focus request goes to a window already in front of the others.
        dialog.toFront();
        dialog.requestFocus();
    }
}
