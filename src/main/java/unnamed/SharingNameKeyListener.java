package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener of the sharing folder field of the {@link PreferencesDialog}: typing marks the settings changed (the sharing folder is then checked) and checks the
 * fields again.
 */
public class SharingNameKeyListener extends KeyAdapter {

    private final PreferencesDialog dialog;

    public SharingNameKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        dialog.dirty = true;
        // Unlike the sharing name listener, this also sets kPathChanged, so the folder path counts
        // as edited.
        dialog.kPathChanged = true;
        dialog.validateFields();
    }
}
