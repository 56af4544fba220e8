package unnamed;

/**
 * The mesh of a half spheroid (a dome) standing on the XY-plane: rings from the base (z = 0, radius
 * {@code radius}) up to the top (z = {@code height}), closed by a base disk.
 */
public class SpheroidMesh extends RevolvedMesh {

    /**
     * @param withFaces whether the triangles are made too (otherwise only the points)
     */
    public SpheroidMesh(float radius, float height, int segments, boolean withFaces) {
        // Uses segments / 4 + 1 profile rows across the quarter turn from base to top; for
        // example, 32 segments give 9 rows.
        super(profile(radius, height, segments / 4 + 1), segments, withFaces);
    }

    private static double[][] profile(double radius, double height, int rows) {
        double[][] profile = new double[rows][];
        // The squares are kept at least 1e-12, so a zero radius or height does not divide by zero
        // below.
        double r2 = Math.max(radius * radius, 1e-12);
        double h2 = Math.max(height * height, 1e-12);
        for (int row = 0; row < rows; row++) {
            double phi = 0.5D * Math.PI * row / (rows - 1);
            double rho = radius * Math.cos(phi);
            double z = height * Math.sin(phi);
            // Each row holds ρ and z, then ρ/radius² and z/height². These last two are
            // proportional to the gradient of ρ²/radius² + z²/height², the direction of the
            // surface normal.
            profile[row] = new double[] {rho, z, rho / r2, z / h2};
        }
        return profile;
    }
}
