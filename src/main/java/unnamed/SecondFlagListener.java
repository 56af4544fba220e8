package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Pushes a change of the settings dialog's second flag box to the overlay settings of the active scene.
 */
public class SecondFlagListener implements ChangeListener {

    private final SettingsDialog2 dialog;

    public SecondFlagListener(SettingsDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Every change of the box pushes the dialog's state at once; there is no separate apply
        // step here.
        dialog.pushToModel();
    }
}
