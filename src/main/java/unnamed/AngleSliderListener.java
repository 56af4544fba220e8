package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Pushes a change of the settings dialog's threshold slider to the overlay settings of the active scene.
 */
public class AngleSliderListener implements ChangeListener {

    private final SettingsDialog2 dialog;

    public AngleSliderListener(SettingsDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Every change event pushes, dragging included; getValueIsAdjusting is never checked here.
        dialog.pushToModel();
    }
}
