package unnamed;

import java.awt.Graphics2D;

/**
 * Draws over a view of the scene (a path, marks) after the scene itself.
 */
public interface OverlayPainter {

    /**
     * @param g2 where to draw
     * @param viewType the kind of view drawn
     * @param view the view drawn
     * @return whether something was drawn
     */
    boolean drawOverlay(Graphics2D g2, ViewType viewType, BaseView view);

    /**
     * @return whether the painter draws in this view
     */
    boolean isShownFor(BaseView view);
}
