package unnamed;

import javax.swing.JPanel;

/**
 * The settings dialog's script tab (no script settings are kept in this build: the tab stays empty).
 */
public class PyPanel extends JPanel {

    /**
     * Fixed for Swing serialization; the panel keeps no state of its own.
     */
    private static final long serialVersionUID = 1L;
}
