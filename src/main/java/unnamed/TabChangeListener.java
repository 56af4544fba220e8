package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to the tabs of the {@link PreferencesDialog}: the selected tab's icon is shown from the other icon set.
 */
public class TabChangeListener implements ChangeListener {

    private final PreferencesDialog dialog;

    public TabChangeListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Runs on every selection change, including ones made in code, so the icons always match
        // the selected tab.
        dialog.updateTabIcons();
    }
}
