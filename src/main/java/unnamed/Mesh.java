package unnamed;

import geometry.Transform;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * An object placed in the scene: its position and orientation, from which the transform that places its shapes
 * is made ({@link #getTransform()}). A view's camera is placed by one too ({@link BaseView#getPlacement()}).
 */
public class Mesh {

    private final e.w position = new e.w();
    /** the rotation: columns are the object's x (side), y (up) and z (forward) axes */
    private final Matrix3d rotation = new Matrix3d();

    public Mesh() {
        rotation.setIdentity();
    }

    /**
     * @param p the new position
     */
    public void setPosition(Tuple3d p) {
        position.set(p);
    }

    /**
     * @param frame the node whose frame the position is given in (null: the world)
     * @return the position (a copy)
     */
    public e.w getPosition(SceneNode frame) {
        e.w p = new e.w(position);
        if (frame != null && frame.getOrigin() != null) {
            p.sub(frame.getOrigin());
        }
        return p;
    }

    /**
     * Turns the object so that its z axis points along {@code forward} and its y axis is as near {@code up} as can
     * be.
     *
     * @param forward where the object looks
     * @param up the up direction
     * @param flipForward turn the object to look the other way
     * @param flipUp turn the object upside down
     */
    public void setOrientation(Vector3d forward, Vector3d up, boolean flipForward, boolean flipUp) {
        Vector3d z = new Vector3d(forward);
        if (z.lengthSquared() == 0) {
            return;
        }
        z.normalize();
        if (flipForward) {
            z.negate();
        }
        Vector3d y = new Vector3d(up == null ? new Vector3d(0, 1, 0) : up);
        Vector3d x = new Vector3d();
        x.cross(y, z);
        if (x.lengthSquared() < 1e-12) {
            // up is along forward: take any side axis
            x.cross(Math.abs(z.y) < 0.9 ? new Vector3d(0, 1, 0) : new Vector3d(1, 0, 0), z);
        }
        x.normalize();
        y.cross(z, x);
        y.normalize();
        if (flipUp) {
            y.negate();
            x.negate();
        }
        rotation.setColumn(0, x);
        rotation.setColumn(1, y);
        rotation.setColumn(2, z);
    }

    /**
     * @return the transform that places the object's shapes (rotation then translation)
     */
    public Transform getTransform() {
        Transform t = new Transform();
        t.setRotation(rotation);
        t.setTranslation(new Vector3d(position));
        return t;
    }

    /** @return the object's x (side) axis, a unit vector of the world */
    public e.Matrix3 getXAxis() {
        return axis(0);
    }

    /** @return the object's y (up) axis, a unit vector of the world */
    public e.Matrix3 getYAxis() {
        return axis(1);
    }

    /** @return the object's z (forward) axis, a unit vector of the world */
    public e.Matrix3 getZAxis() {
        return axis(2);
    }

    private e.Matrix3 axis(int column) {
        Vector3d v = new Vector3d();
        rotation.getColumn(column, v);
        return new e.Matrix3(v);
    }
}
