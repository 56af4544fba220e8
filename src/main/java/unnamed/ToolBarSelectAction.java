package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * A selection radio of the main toolbar ({@link MainToolBar}): switches one display selection of the toolbar's
 * {@link ConfigStore} to the radio's state, applies the settings and refreshes the toolbar.
 */
abstract class ToolBarSelectAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    protected final transient MainToolBar toolBar;
    private final ConfigStore.Selection selection;

    protected ToolBarSelectAction(MainToolBar toolBar, String name, ConfigStore.Selection selection) {
        super(name);
        this.toolBar = toolBar;
        this.selection = selection;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ConfigStore store = toolBar.controller;
        // A button event gives the button's new state. A null event or any other source flips the
        // stored selection instead.
        boolean on = e != null && e.getSource() instanceof AbstractButton button
                ? button.isSelected() : !store.isSelected(selection);
        // Settings are applied right after each change, before the toolbar is redrawn from the
        // store.
        store.setSelected(selection, on);
        store.applySettings();
        toolBar.refreshState();
    }
}
