package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener of the repository path field of the {@link PreferencesDialog}: typing marks the settings changed and checks the
 * fields again.
 */
public class SecondaryPathKeyListener extends KeyAdapter {

    private final PreferencesDialog dialog;

    public SecondaryPathKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Any released key marks the dialog changed, even one that leaves the text as it was.
        dialog.dirty = true;
        dialog.validateFields();
    }
}
