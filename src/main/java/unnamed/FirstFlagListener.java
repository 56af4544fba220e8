package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Pushes a change of the settings dialog's first flag box to the overlay settings of the active scene.
 */
public class FirstFlagListener implements ChangeListener {

    private final SettingsDialog2 dialog;

    public FirstFlagListener(SettingsDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Button models also fire on rollover and press, so this can push more often than the box
        // is ticked.
        dialog.pushToModel();
    }
}
