package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/**
 * Answers the lock toggle of an {@link ActionPanel}: a change the user makes is handed to the panel
 * ({@link ActionPanel#applyLockChange}); changes the panel makes while it synchronises its controls are ignored.
 */
public class LockSelectionListener implements SelectableDockActionListener {

    private final ActionPanel panel;

    /** @param panel the panel of the toggle */
    public LockSelectionListener(ActionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
        // The panel sets updating while it synchronises its controls; without this check its own
        // toggling would be applied as a user change.
        if (panel.updating) {
            return;
        }
        // The state is read for this panel's dockable, since a toggle's selection is kept per
        // dockable.
        panel.applyLockChange(action.isSelected(panel));
    }
}
