package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A label drawn over the 3D view, in screen coordinates (the one the front end shows:
 * {@link AppContext7#addLabel}). The canvas draws it after the scene.
 */
public abstract class SceneLabel {

    /**
     * White unless setColor is called.
     */
    private Color color = Color.white;

    /** @return the colour the label is drawn in */
    public Color getColor() {
        return color;
    }

    /** @param color the colour the label is drawn in */
    public void setColor(Color color) {
        // The colour is stored as given; null is not checked here.
        this.color = color;
    }

    /**
     * Draws the label.
     *
     * @param g the graphics of the canvas, over the rendered scene
     */
    public abstract void paint(Graphics2D g);
}
