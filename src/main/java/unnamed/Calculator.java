package unnamed;

/**
 * Applies a computed motion matrix to the things of the scene that place themselves (a display target, a layer).
 */
public final class Calculator {

    private static final Calculator INSTANCE = new Calculator();

    private TransformMode mode = TransformMode.DEFAULT;

    private Calculator() {
    }

    /** @return the calculator of the program's step moves */
    static Calculator getInstance() {
        return INSTANCE;
    }

    /** @return the frame whose axes the step moves follow: the world's */
    public Mesh getMesh() {
        return AppContext8.getMesh(null);
    }

    /** Starts a step move of {@code target}: {@link #applyTransform} moves or turns it as {@code mode} says. */
    public void beginTransform(DisplayTarget target, TransformMode mode, PropertyMap options) {
        // Only the mode is kept; target and options are not stored.
        this.mode = mode;
    }

    /**
     * Moves the target by {@code amount} along {@code axis} (translation) or turns it by {@code amount} radians about
     * {@code axis} through its own origin (rotation).
     */
    public void applyTransform(DisplayTarget target, org.jogamp.vecmath.Vector3d axis, double amount, Context context) {
        org.jogamp.vecmath.Matrix4d pose = target == null ? null : target.getTransform();
        // Without a target, a pose or an axis nothing moves.
        if (pose == null || axis == null) {
            return;
        }
        org.jogamp.java3d.Transform3D transform = new org.jogamp.java3d.Transform3D(pose);
        org.jogamp.java3d.Transform3D step = new org.jogamp.java3d.Transform3D();
        // The axis is not normalised, so its length scales the move; axis (1,0,0) and amount 2
        // move 2 along x.
        if (mode == TransformMode.TRANSLATE) {
            org.jogamp.vecmath.Vector3d move = new org.jogamp.vecmath.Vector3d(axis);
            move.scale(amount);
            step.setTranslation(move);
        } else if (mode == TransformMode.ROTATE) {
            // step = T(origin) · R · T(−origin): the target's origin stays put and the rest turns
            // about it.
            org.jogamp.vecmath.Vector3d origin = new org.jogamp.vecmath.Vector3d();
            transform.get(origin);
            org.jogamp.java3d.Transform3D turn = new org.jogamp.java3d.Transform3D();
            turn.set(new org.jogamp.vecmath.AxisAngle4d(axis, amount));
            org.jogamp.vecmath.Vector3d back = new org.jogamp.vecmath.Vector3d(origin);
            back.negate();
            step.setTranslation(origin);
            step.mul(turn);
            org.jogamp.java3d.Transform3D toOrigin = new org.jogamp.java3d.Transform3D();
            toOrigin.setTranslation(back);
            step.mul(toOrigin);
        } else {
            // Any other mode, including DEFAULT (the one before any beginTransform), leaves the
            // target as it is.
            return;
        }
        // The step is put before the pose, so it acts in world axes after the target's own
        // placement.
        transform.mul(step, transform);
        // The result is written into the matrix the target gave, which is then set back on the
        // target.
        transform.get(pose);
        target.setTransform(pose);
    }

    /** Tells the views that {@code target} (and the selection, when another) moved. */
    public static void refresh(DisplayTarget target, DisplayTarget selection, boolean notify) {
        if (!notify) {
            return;
        }
        if (target != null) {
            target.changed();
        }
        if (selection != null && selection != target) {
            selection.changed();
        }
    }

    /**
     * Moves a display target by a matrix.
     *
     * @param notify whether the views are told
     */
    public static void applyDisplay(DisplayTarget target, geometry.Matrix4 matrix, boolean notify) {
        if (target == null || matrix == null) {
            return;
        }
        org.jogamp.vecmath.Matrix4d transform = target.getTransform();
        if (transform != null) {
            // The target's matrix is overwritten in place, then set back.
            transform.set(matrix);
            target.setTransform(transform);
        }
        if (notify) {
            target.changed();
        }
    }

    /**
     * Moves a layer by a matrix.
     *
     * @param notify whether the views are told
     */
    public static void applyLayer(Layer layer, geometry.Matrix4 matrix, boolean notify) {
        applyDisplay(layer, matrix, notify);
    }
}
