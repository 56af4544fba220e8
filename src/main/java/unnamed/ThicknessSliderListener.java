package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Pushes a change of the settings dialog's thickness slider to the overlay settings of the active scene.
 */
public class ThicknessSliderListener implements ChangeListener {

    private final SettingsDialog2 dialog;

    public ThicknessSliderListener(SettingsDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // This runs on every slider change, including each step of a drag, because
        // getValueIsAdjusting is not checked.
        dialog.pushToModel();
    }
}
