package unnamed;

import javax.swing.JPanel;

/**
 * The lower part of an {@link ItemPropertiesPanel}: the keyframe's options (time, links, offset, entry), shown or
 * taken away with the panel's toggle.
 */
public class OptionsPanel extends JPanel {

    /**
     * Fixed so saved forms stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    /** @param owner the panel the options belong to */
    public OptionsPanel(ItemPropertiesPanel owner) {
    }
}
