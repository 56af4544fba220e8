package unnamed;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.border.MatteBorder;

/**
 * A line between the groups of entries of a menu. A "border twin" separator (after a group that asked for it) is
 * drawn as a double line.
 */
public class MenuSeparator implements MenuEntry, MenuAction {

    private final boolean borderTwin;

    public MenuSeparator() {
        this(false);
    }

    public MenuSeparator(boolean borderTwin) {
        this.borderTwin = borderTwin;
    }

    @Override
    public boolean isBorderTwin() {
        return borderTwin;
    }

    @Override
    public boolean isEnabled() {
        // Always false: a separator is never an entry that can be chosen.
        return false;
    }

    @Override
    public JComponent createJMenu() {
        JPopupMenu.Separator separator = new JPopupMenu.Separator();
        if (borderTwin) {
            // The double line: a one-pixel bottom border, in the separator's own foreground
            // colour, drawn under the line the separator already paints.
            separator.setBorder(new MatteBorder(0, 0, 1, 0, separator.getForeground()));
        }
        return separator;
    }
}
