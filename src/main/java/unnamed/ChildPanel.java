package unnamed;

import javax.swing.JPanel;

/**
 * The extended options of a link records panel ({@link SettingsPanel}): shown under its options when its expand box
 * is ticked.
 */
public class ChildPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * The owner is not kept, and the panel starts empty.
     */
    public ChildPanel(SettingsPanel owner) {
    }
}
