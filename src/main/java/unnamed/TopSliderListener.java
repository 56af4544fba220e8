package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Pushes a change of the settings dialog's top (font size) slider to the overlay settings of the active scene.
 */
public class TopSliderListener implements ChangeListener {

    private final SettingsDialog2 dialog;

    public TopSliderListener(SettingsDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Every change is pushed, including those fired while the slider is still being dragged.
        dialog.pushToModel();
    }
}
