package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/**
 * Answers the hide toggle of an {@link ActionPanel} (selected while hidden): a change the user makes is handed
 * to the panel ({@link ActionPanel#setVisibleFlag}); changes the panel makes while it synchronises its controls
 * are ignored.
 */
public class VisibilitySelectionListener implements SelectableDockActionListener {

    private final ActionPanel panel;

    /** @param panel the panel of the toggle */
    public VisibilitySelectionListener(ActionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
        // The panel sets updating while it sets the toggle itself. Without this check, the panel's
        // own change would be handed back to it as if the user made it.
        if (panel.updating) {
            return;
        }
        // Negated because the toggle is selected while the panel is hidden, so selected means not
        // visible.
        panel.setVisibleFlag(!action.isSelected(panel));
    }
}
