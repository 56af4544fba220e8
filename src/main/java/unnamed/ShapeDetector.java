package unnamed;

import app.image.FrameStyle;

/**
 * Finds the shape of a package shown at a point of an image of its scan.
 */
public interface ShapeDetector {

    /**
     * @param x, y the point, in pixels of a width x height image
     * @return the hit, or null when no shape is there
     */
    HitResult hitTest(double x, double y, FrameStyle style, boolean nearest, double width, double height,
            boolean strict);
}
