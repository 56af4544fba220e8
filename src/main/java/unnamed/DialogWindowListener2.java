package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the password dialog from its title bar cancels it: no password is given.
 */
public class DialogWindowListener2 extends WindowAdapter {

    private final PasswordDialog dialog;

    public DialogWindowListener2(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // An empty field stands for a cancel. This listener does not hide or dispose the window.
        dialog.passwordField.setText("");
    }
}
