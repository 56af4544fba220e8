package e;

/**
 * A 3x3 float rotation (and scale) matrix under the short name some files use for it: the rotation part of a
 * placement matrix ({@link geometry.Matrix4}), read with getRotationScale and put back with setRotation.
 */
public class q extends org.jogamp.vecmath.Matrix3f {

    private static final long serialVersionUID = 1L;

    public q() {
        super();
    }
}
