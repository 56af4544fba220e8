package g;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A separator between the groups of entries of an overlay bar: a thin line.
 */
public class Separator extends ToolItem {

    Color color = Color.GRAY;

    /**
     * The entry is a fixed 4 by 30 slot whatever the height of the buttons around it.
     */
    @Override
    public int getWidth() {
        return 4;
    }

    @Override
    public int getHeight() {
        return 30;
    }

    @Override
    protected void paint(Graphics2D g, int x, int y) {
        g.setColor(color);
        // This draws a 2 by 26 line in the 4 by 30 slot, 1 pixel in from each side and 2 from the
        // top and bottom.
        g.fillRect(x + 1, y + 2, 2, getHeight() - 4);
    }
}
