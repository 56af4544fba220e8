package unnamed;

import javax.swing.JPanel;

/**
 * The panel of an {@link InputDialog}: its message and sliders, shown in the option pane.
 */
public class DialogPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * The dialog is accepted but not kept, and the panel starts empty.
     */
    public DialogPanel(InputDialog dialog) {
    }
}
