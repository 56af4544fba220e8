package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener of the secondary path field of the {@link PreferencesDialog}: typing marks the settings changed (the secondary path is then checked) and checks the
 * fields again.
 */
public class SecondaryDirKeyListener extends KeyAdapter {

    private final PreferencesDialog dialog;

    public SecondaryDirKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Runs on every released key, even one that leaves the text unchanged. The settings count
        // as changed and the secondary path is flagged for checking.
        dialog.dirty = true;
        dialog.vPathChanged = true;
        dialog.validateFields();
    }
}
