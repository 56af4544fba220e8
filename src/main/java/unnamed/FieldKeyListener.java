package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener of the path field of a {@link PathChooserPanel2}: a typed path is the user's own (the panel's
 * "custom" choice), and the panel checks it as it is typed.
 */
public class FieldKeyListener extends KeyAdapter {

    private final PathChooserPanel2 panel;

    public FieldKeyListener(PathChooserPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Arrow, function, Shift and Control keys change no text, so they leave the choice alone.
        if (e.isActionKey() || e.getKeyCode() == KeyEvent.VK_SHIFT || e.getKeyCode() == KeyEvent.VK_CONTROL) {
            return;
        }
        // Any other key switches the panel to its custom path before it checks the path again.
        if (!panel.customButton.isSelected()) {
            panel.customButton.setSelected(true);
        }
        panel.refresh();
    }
}
