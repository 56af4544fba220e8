package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener of the external devices folder field of the {@link PreferencesDialog}: typing marks the settings changed (that folder is then checked) and checks the
 * fields again.
 */
public class ThirdDirKeyListener extends KeyAdapter {

    private final PreferencesDialog dialog;

    public ThirdDirKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Any key release, even an arrow key that changes no text, marks the dialog dirty and the
        // path changed before the fields are validated.
        dialog.dirty = true;
        dialog.nPathChanged = true;
        dialog.validateFields();
    }
}
