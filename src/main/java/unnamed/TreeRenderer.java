package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the entries ({@link Result}) of a {@link TreeTable}'s tree column: a favourite is marked with a star
 * before its name, the group entries are bold, entries without an icon of their
 * own keep the tree's icons.
 */
public class TreeRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    /** the mark of a favourite entry */
    public static final char FAVORITE = '\u2605';

    private final List<String> groups;
    private final int width;
    private final int height;

    /**
     * @param groups the names of the entries drawn as groups (bold)
     * @param iconSet the icon set of the entries (their icons come with them)
     * @param width the width of a cell in pixels
     * @param height the height of a cell in pixels
     */
    public TreeRenderer(List<String> groups, String iconSet, int width, int height) {
        // The names are copied, so later changes to the caller's list do not change which entries
        // are bold.
        this.groups = groups == null ? new ArrayList<>() : new ArrayList<>(groups);
        this.width = width;
        this.height = height;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // Tree nodes are unwrapped to their user object; other values are drawn as they are.
        Object v = value instanceof DefaultMutableTreeNode n ? n.getUserObject() : value;
        // The superclass sets the text, the tree's icons and the colours first; a Result then
        // overrides text, icon and font.
        super.getTreeCellRendererComponent(tree, v, selected, expanded, leaf, row, hasFocus);
        if (v instanceof Result r) {
            // A favourite named "Scan 1" shows as "★ Scan 1".
            setText(r.isFavorite() ? FAVORITE + " " + r.getName() : r.getName());
            // Without an icon of its own, the entry keeps the icon the superclass chose.
            if (r.getIcon() != null) {
                setIcon(r.getIcon());
            }
            // The font is set every time because one component draws every cell; PLAIN undoes a
            // bold left by the previous cell.
            setFont(getFont().deriveFont(groups.contains(r.getName()) ? Font.BOLD : Font.PLAIN));
        }
        // Every cell gets the same fixed size, however long its text.
        setPreferredSize(new Dimension(width, height));
        return this;
    }
}
