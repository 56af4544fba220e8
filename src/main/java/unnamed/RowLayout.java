package unnamed;

import java.awt.FlowLayout;

/**
 * Lays the components of a toolbar out in one row, from the leading edge, with a gap between them.
 */
public class RowLayout extends FlowLayout {

    private static final long serialVersionUID = 1L;

    /** @param gap the gap between two components in pixels */
    public RowLayout(int gap) {
        // Zero vertical gap. LEADING follows the component orientation, which is the left edge for
        // left-to-right text.
        super(FlowLayout.LEADING, gap, 0);
    }
}
