package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * A border with a component as its title: the inner border is drawn below the middle of the title component,
 * which is painted over it at the top left.
 */
public class LabeledBorder implements Border {

    /** Distance of the title from the left edge. */
    private static final int OFFSET = 5;

    private final JComponent title;
    private final Container container;
    private final Border border;
    private final Rectangle titleBounds = new Rectangle();

    /**
     * @param title the component shown as title (a label)
     * @param container the component the border is set on
     * @param border the inner border
     */
    public LabeledBorder(JComponent title, Container container, Border border) {
        this.title = title;
        this.container = container;
        this.border = border;
    }

    @Override
    public boolean isBorderOpaque() {
        // Tells Swing that this border paints its whole area itself.
        return true;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Insets borderInsets = border.getBorderInsets(c);
        Insets insets = getBorderInsets(c);
        // The inner border starts halfway down the extra top inset, so its top edge runs through
        // the title's middle. With a 20 px title and a 2 px inner top inset, top is y + 9.
        int top = y + (insets.top - borderInsets.top) / 2;
        // The height shrinks by the same amount, so the bottom edge stays at y + height.
        border.paintBorder(c, g, x, top, width, height - (top - y));
        Dimension size = title.getPreferredSize();
        // The title is cut to the width less both offsets, and never goes below 0.
        titleBounds.setBounds(x + OFFSET, y, Math.min(size.width, Math.max(0, width - 2 * OFFSET)), size.height);
        SwingUtilities.paintComponent(g, title, container, titleBounds);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        Dimension size = title.getPreferredSize();
        Insets insets = border.getBorderInsets(c);
        // The top inset is raised to the title's height, so the content never lies under the
        // title.
        insets.top = Math.max(insets.top, size.height);
        return insets;
    }
}
