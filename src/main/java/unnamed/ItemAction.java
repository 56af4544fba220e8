package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action of an item of the mode toolbar's preview popup ({@link RadioOptionsPanel#createPreview()}): picking
 * the item runs its command (the item's path) as a selection of the toolbar.
 */
public class ItemAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final RadioOptionsPanel panel;

    /**
     * @param panel the toolbar
     * @param name the action's name
     */
    public ItemAction(RadioOptionsPanel panel, String name) {
        super(name);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event goes to the toolbar unchanged, so the toolbar reads the command from it; this
        // action adds nothing of its own.
        panel.actionPerformed(e);
    }
}
