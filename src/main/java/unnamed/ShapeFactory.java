package unnamed;

/** Makes the meshes of the round scene items. */
public final class ShapeFactory {

    private ShapeFactory() {
    }

    /**
     * @param subdiv the detail: the sphere has 4 * 2^subdiv points about its axis
     * @return the mesh of a sphere of {@code radius} about the origin
     */
    public static ShapeHandle create(int subdiv, double radius) {
        // A negative subdiv counts as 0; for example subdiv 2 gives 16 columns and 9 rows.
        int columns = 4 << Math.max(0, subdiv);
        int rows = columns / 2 + 1;
        double[][] profile = new double[rows][];
        for (int row = 0; row < rows; row++) {
            // phi runs from -pi/2 to pi/2, pole to pole; each profile row holds the scaled radius
            // and height, then the unit normal.
            double phi = Math.PI * row / (rows - 1) - 0.5 * Math.PI;
            double c = Math.cos(phi);
            double s = Math.sin(phi);
            profile[row] = new double[] {radius * c, radius * s, c, s};
        }
        return new RevolvedMesh(profile, columns, true).toShape();
    }
}
