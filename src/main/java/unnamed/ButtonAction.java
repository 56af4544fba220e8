package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * The info button of a {@link BaseDialog}: shows the dialog's title text in a message box.
 */
public class ButtonAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Transient: the dialog is not serialized with the action.
     */
    private final transient BaseDialog dialog;

    /**
     * @param dialog the dialog of the button
     * @param name the action's name
     */
    public ButtonAction(BaseDialog dialog, String name) {
        super(name);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The dialog is the parent, so the message box is placed over it.
        JOptionPane.showMessageDialog(dialog, dialog.buildTitle(), dialog.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
}
