package unnamed;

import geometry.Account;

import org.jogamp.vecmath.SingularMatrixException;

/**
 * Working with placements ({@link Account}): the identity, the inverse, the product of several.
 */
public final class Transforms {

    private Transforms() {
    }

    /** @return a new identity transform */
    public static geometry.Transform create() {
        // A new instance on each call, so callers may change it freely.
        return new geometry.Transform();
    }

    /** Sets the rotation of the transform to that of the matrix. */
    public static void applyMatrix(geometry.Transform transform, geometry.Matrix3 matrix) {
        org.jogamp.vecmath.Matrix3d rotation = new org.jogamp.vecmath.Matrix3d();
        matrix.getRotationScale(rotation);
        // Only the rotation-scale part is set from the matrix; the translation is not set here.
        transform.setRotationScale(rotation);
    }

    /** Sets the translation of the transform to the position. */
    public static void applyPosition(geometry.Transform transform, geometry.Position2 position) {
        // Only the translation is set; the position's coordinates are used as they are.
        transform.setTranslation(new org.jogamp.vecmath.Vector3d(position.getX(), position.getY(), position.getZ()));
    }

    /**
     * @return the placement that leaves everything where it is
     */
    public static Account identity() {
        return new Account();
    }

    /**
     * @param transform a placement
     * @return the placement that undoes it; null when there is none (null given, or a singular matrix)
     */
    public static Account invert(Account transform) {
        // A null argument gives null rather than throwing, the same result as a singular matrix.
        if (transform == null) {
            return null;
        }
        Account inverse = new Account(transform);
        try {
            inverse.invert();
        } catch (SingularMatrixException e) {
            return null;
        }
        return inverse;
    }

    /**
     * @param transforms placements, the first applied last (their product in the order given)
     * @return the product; null when none is given or one of them is null
     */
    public static Account combine(Account[] transforms) {
        // A null or empty array gives null, not an identity.
        if (transforms == null || transforms.length == 0) {
            return null;
        }
        Account result = new Account();
        for (Account transform : transforms) {
            if (transform == null) {
                // One null entry voids the whole product; TransformMath.combine skips nulls
                // instead.
                return null;
            }
            // Multiplying on the right: for {A, B} the result is A·B, so B acts first on a point.
            result.mul(transform);
        }
        return result;
    }
}
