package unnamed;

import java.awt.Graphics2D;

/**
 * A line of text drawn over the 3D view at a place of the screen (x from the left, y from the top, in pixels).
 */
public class TextLabel extends SceneLabel {

    private final String text;
    private final int x;
    private final int y;

    /**
     * @param text the text shown
     * @param x the left of the text, in pixels
     * @param y the base line of the text, in pixels from the top
     */
    public TextLabel(String text, int x, int y) {
        // Null becomes empty text so that paint never hands null to drawString, which would throw.
        this.text = text == null ? "" : text;
        this.x = x;
        this.y = y;
    }

    @Override
    public void paint(Graphics2D g) {
        g.setColor(getColor());
        // y is the baseline, so the text's ascent is drawn above it.
        g.drawString(text, x, y);
    }
}
