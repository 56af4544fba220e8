package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Follows the brightness slider of the patch settings dialog: each change counts again the patches that the new
 * brightness reaches.
 */
public class BrightnessChangeListener implements ChangeListener {

    private final SettingsDialog dialog;

    public BrightnessChangeListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Runs on every change the slider fires, so the count follows the slider as it moves.
        dialog.refreshCount();
    }
}
