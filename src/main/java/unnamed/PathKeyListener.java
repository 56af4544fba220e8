package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Checks the project chooser's entries again ({@link ProjectChooserDialog#checkValidity()}) as the name is typed.
 */
public class PathKeyListener extends KeyAdapter {

    private final ProjectChooserDialog dialog;

    public PathKeyListener(ProjectChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // This runs on key release, when the field already holds the typed character.
        dialog.checkValidity();
    }
}
