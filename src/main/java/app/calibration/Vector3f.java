package app.calibration;

import geometry.Transform;

/** A reference pose of a camera in a frame: its 3×3 rotation (row by row) and translation. */
class Vector3f {

    private final double[] rotation;
    private final double[] translation;

    Vector3f(int frameId, int camIndex, double[] rotation, double[] translation) {
        // The arrays are kept, not copied, so changing them later changes the pose.
        this.rotation = rotation;
        this.translation = translation;
    }

    /** @return the pose as a 4×4 transform */
    Transform toTransform() {
        double[] m = new double[16];
        for (int row = 0; row < 3; row++) {
            // Rotation row i, three values, goes to m[4i] to m[4i+2]; its translation goes to
            // m[4i+3].
            System.arraycopy(rotation, 3 * row, m, 4 * row, 3);
            m[4 * row + 3] = translation[row];
        }
        // Bottom row 0 0 0 1 makes the matrix a rigid transform.
        m[15] = 1;
        return new Transform(m);
    }
}
