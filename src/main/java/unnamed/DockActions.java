package unnamed;

import java.awt.event.ActionListener;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/**
 * Builds the actions shown in the title of a docked panel.
 */
public final class DockActions {

    private DockActions() {
    }

    /**
     * Adds a button to the actions.
     *
     * @param text the key of the button's text
     * @param icon the name of its icon
     * @param size the size of its icon
     * @param listener what the button does
     */
    public static SimpleButtonAction addButton(DefaultDockActionSource actions, String text, String icon, int size,
            ActionListener listener) {
        SimpleButtonAction item = new SimpleButtonAction();
        item.setText(Messages.get(text));
        item.setIcon(IconLoader.load("", icon, size));
        item.addActionListener(listener);
        actions.add(item);
        return item;
    }
}
