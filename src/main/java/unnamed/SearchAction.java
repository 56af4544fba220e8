package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * The info button of a {@link BasePanel}: shows the panel's description in a message box.
 */
public class SearchAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Transient: the panel is not serialized with the action.
     */
    private final transient BasePanel panel;

    /**
     * @param panel the panel of the button
     * @param name the action's name
     */
    public SearchAction(BasePanel panel, String name) {
        super(name);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The panel is the box's parent, so the box is placed over it. The panel's title becomes
        // the box's title.
        JOptionPane.showMessageDialog(panel, panel.getDescription(), panel.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
}
