package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Pushes a change of the settings dialog's width slider to the overlay settings of the active scene.
 */
public class WidthSliderListener implements ChangeListener {

    private final SettingsDialog2 dialog;

    public WidthSliderListener(SettingsDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Every change is pushed at once, including each step while the slider is still dragged.
        dialog.pushToModel();
    }
}
