package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The eye button of the password dialog: while it is pressed the password is shown in clear.
 */
public class ButtonMouseListener extends MouseAdapter {

    private final PasswordDialog dialog;
    private char echo;

    public ButtonMouseListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Saved at press so the release restores the same character.
        echo = dialog.passwordField.getEchoChar();
        // An echo character of 0 makes the field show its text in clear.
        dialog.passwordField.setEchoChar((char) 0);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // If the text was already shown at press time, it stays shown after release.
        if (echo != 0) {
            dialog.passwordField.setEchoChar(echo);
        }
    }
}
