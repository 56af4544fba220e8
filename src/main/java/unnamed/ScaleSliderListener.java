package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Pushes a change of the settings dialog's scale slider to the overlay settings of the active scene.
 */
public class ScaleSliderListener implements ChangeListener {

    private final SettingsDialog2 dialog;

    public ScaleSliderListener(SettingsDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // JSlider fires on every change, so this pushes while the knob is still being dragged.
        dialog.pushToModel();
    }
}
