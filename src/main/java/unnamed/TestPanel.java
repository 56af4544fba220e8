package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A plain panel used by the test windows: a centred label over an empty area.
 */
public class TestPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * The label starts with no text and sits at the top (NORTH), so the centre area stays empty.
     */
    private final JLabel label = new JLabel("", SwingConstants.CENTER);

    public TestPanel() {
        super(new BorderLayout());
        add(label, BorderLayout.NORTH);
    }
}
