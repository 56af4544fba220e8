package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * The action button of a {@link TablePanel}: the items' visibility is applied to the views (the item manager tells
 * its tables the items changed, and they show or hide each item's object).
 */
public class ActionHandler implements ActionListener {

    private final TablePanel panel;
    private final String command;
    private final JButton button;

    /**
     * @param panel the panel
     * @param created when the button was made (not read)
     * @param command the button's command
     * @param button the button
     */
    public ActionHandler(TablePanel panel, long created, String command, JButton button) {
        this.panel = panel;
        this.command = command;
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Events that reach the handler while the button is disabled are ignored.
        if (button.isEnabled()) {
            Log.logger.debug("Table action " + command + " of " + panel.getTitleText());
            // Every table is told at once; the command only appears in the log and selects
            // nothing.
            ItemManager.get().fireChanged();
        }
    }
}
