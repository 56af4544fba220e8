package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener of the path field of a {@link PathChooserPanel}: the panel checks the path as it is typed.
 */
public class PathFieldKeyListener extends KeyAdapter {

    private final PathChooserPanel panel;
    private final ImportDialog2 dialog;

    public PathFieldKeyListener(PathChooserPanel panel) {
        this.panel = panel;
        // Exactly one of panel and dialog is set; keyReleased picks its target by which one it is.
        this.dialog = null;
    }

    /** A listener of the path field of an {@link ImportDialog2}: its import button follows the path typed. */
    public PathFieldKeyListener(ImportDialog2 dialog) {
        this.panel = null;
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // The dialog is tested first, since the panel is null whenever the dialog is set.
        if (dialog != null) {
            dialog.updateImportButton();
        } else {
            panel.updatePath();
        }
    }
}
