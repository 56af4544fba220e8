package unnamed;

/**
 * Applies a computed motion matrix to the things of the scene that place themselves (a display target, a layer).
 */
public final class Calculator {

    private Calculator() {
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
        org.jogamp.java3d.Transform3D transform = target.getTransform();
        if (transform != null) {
            transform.set(matrix);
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
