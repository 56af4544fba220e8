package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The banner at the top of the program's small windows: the program's banner image, centred, in its normal or
 * stacked variant (see {@link ResourceLocator#getIconVariant}).
 */
public class HeaderPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * A banner in the normal variant.
     */
    public HeaderPanel() {
        // The normal variant is the unstacked one.
        this(false);
    }

    /**
     * @param stacked true for the stacked variant of the banner image
     */
    public HeaderPanel(boolean stacked) {
        // A BorderLayout with the label in the centre gives it the whole width, and the centre
        // alignment keeps the image in the middle as the window widens.
        super(new BorderLayout());
        JLabel banner = new JLabel(ResourceLocator.getIconVariant(stacked));
        banner.setHorizontalAlignment(SwingConstants.CENTER);
        add(banner, BorderLayout.CENTER);
    }
}
