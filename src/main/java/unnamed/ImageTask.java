package unnamed;

import geometry.Point22;
import geometry.Point3;
import geometry.Ray3;

/**
 * The projection of a panorama image: seen from a camera point, the image spans all directions, 2 pi across and
 * pi high, with {@code pixelScale} radians a pixel.
 */
public class ImageTask {

    private final Point3 origin;
    private final Ray3 orientation;
    private final double pixelScale;

    /**
     * @param origin the camera point
     * @param orientation the turn of the camera, or null (none)
     * @param pixelScale the angle of one pixel
     */
    public ImageTask(Point3 origin, Ray3 orientation, double pixelScale) {
        this.origin = new Point3(origin);
        this.orientation = orientation;
        this.pixelScale = pixelScale;
    }

    /** @return the angles (across, up) from the image centre to its top-left corner */
    public Point22 getTopLeft() {
        // Half the span each way: pi across and pi/2 up from the centre to the top-left corner.
        return new Point22(Math.PI, Math.PI / 2.0);
    }

    /** @return the transform from the scene to the camera: its turn, then the camera point to the origin */
    public Ray3 getTransform() {
        // A new Ray3 is built, so setting its translation leaves the stored orientation unchanged.
        // With no orientation the turn is the identity.
        Ray3 t = orientation == null ? new Ray3() : new Ray3(orientation);
        // Minus the camera point: a camera at (1, 2, 3) gives a translation of (-1, -2, -3), which
        // moves it to the origin.
        t.setTranslation(new org.jogamp.vecmath.Vector3d(-origin.x, -origin.y, -origin.z));
        return t;
    }

    @Override
    public String toString() {
        return "ImageTask[" + origin + ", " + pixelScale + "]";
    }
}
