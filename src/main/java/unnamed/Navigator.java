package unnamed;

import geometry.Matrix3;
import geometry.Point3;
import geometry.Vector3;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4d;

/**
 * Moves the camera of a 3D view: its placement, the centre it turns around and its distance to the target (zoom).
 */
public class Navigator {

    private final Canvas canvas;

    public Navigator(Canvas canvas) {
        this.canvas = canvas;
    }

    /** Lets the user move the camera with the mouse. */
    public void attach() {
        canvas.setInteractive(true);
    }

    public void detach() {
        canvas.setInteractive(false);
    }

    /** @return the placement of the camera (see {@link Canvas#getViewMatrix()}) */
    public Transform3D getTransform() {
        // A new Transform3D each call, so changing the returned object does not move the camera.
        return new Transform3D(canvas.getViewMatrix());
    }

    public void setTransform(Matrix4d placement, SceneNode frame, boolean update) {
        Matrix3 m = new Matrix3();
        m.set(placement);
        canvas.setViewMatrix(m, frame, update);
    }

    /** @return the centre the camera turns around, in the node's frame (null: the world) */
    public Point3 getCenter(SceneNode frame) {
        return new Point3(canvas.getPivot(frame));
    }

    public void setCenter(Point3 center, SceneNode frame) {
        Vector3 c = new Vector3(center);
        // The frame's origin is added to turn a frame-relative centre into world coordinates; a
        // null frame or origin leaves the centre as given.
        if (frame != null && frame.getOrigin() != null) {
            c.add(frame.getOrigin());
        }
        canvas.setRotationCenter(c);
    }

    /** @return the distance from the eye to the target */
    public double getZoom() {
        return canvas.getDistance();
    }

    /**
     * Takes a float, while getZoom returns the double distance the canvas keeps.
     */
    public void setZoom(float zoom) {
        canvas.setDistance(zoom);
    }

    /**
     * Places the camera again and redraws the view, then runs {@code then}.
     *
     * @param now unused: the view is always redrawn now
     */
    public void refresh(boolean now, Runnable then) {
        // The view is placed and redrawn before then runs, so then sees the new placement.
        canvas.updateView();
        if (then != null) {
            then.run();
        }
    }
}
