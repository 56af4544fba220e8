package unnamed;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * The panel of a small input prompt: once it is shown, its text field gets the focus with its text selected, so
 * that typing replaces the proposed text.
 */
public class InputPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * @param field the prompt's text field (added to the panel by the caller)
     */
    public InputPanel(JTextField field) {
        addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                // The field can only take the focus once it is displayed, which is why this waits
                // for the panel to be added to a shown ancestor.
                field.requestFocusInWindow();
                // Selecting the text makes the first keystroke replace it.
                field.selectAll();
            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {
            }
        });
    }
}
