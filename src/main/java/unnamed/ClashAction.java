package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import options.ViewOption;

/** The clashes toggle of a {@link TablePanel}: clashes are shown in the views while it is pressed. */
public class ClashAction implements ActionListener {

    private final TablePanel panel;

    public ClashAction(TablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // From a toggle button its pressed state wins; any other source flips the current setting.
        boolean on = e.getSource() instanceof javax.swing.AbstractButton button ? button.isSelected()
                : !ViewOption.CLASHES.isSet();
        ViewOption.CLASHES.setEnabled(on);
        AppContext7 context = AppContext7.getInstance();
        // There may be no context yet; the panel is repainted anyway.
        if (context != null) {
            context.refreshView();
        }
        panel.getComponent().repaint();
    }
}
