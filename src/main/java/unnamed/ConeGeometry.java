package unnamed;

/**
 * The mesh of a cone standing on the XY-plane (base radius {@code radius}) whose top is rounded by a sphere: the
 * sphere's radius is half the smaller of the base radius and the height, its top is at z = {@code height}, and the
 * cone's sides run from the base's rim tangent to it.
 */
public class ConeGeometry extends RevolvedMesh {

    private final float radius;
    private final float capRadius;
    private final float apexZ;

    /**
     * @param withFaces whether the triangles are made too (otherwise only the points)
     */
    public ConeGeometry(float radius, float height, int segments, boolean withFaces) {
        // A quarter of the segments plus one become cap rows; e.g. 16 segments give 5 rows.
        super(profile(radius, height, segments / 4 + 1), segments, withFaces);
        this.radius = radius;
        this.capRadius = capRadius(radius, height);
        // The centre of the cap sphere, so that its top sits at the full height; e.g. radius 2,
        // height 6: cap radius 1, centre at 5.
        this.apexZ = height - capRadius;
    }

    private static float capRadius(float radius, float height) {
        return 0.5F * Math.min(radius, height);
    }

    /** @return the rim of the base, then the rings of the cap from where the sides touch it up to its top */
    private static double[][] profile(float radius, float height, int capRows) {
        double c = capRadius(radius, height);
        double a = height - c;
        // The angle on the sphere where the side from the rim touches it; min keeps acos defined
        // when the rim lies within the sphere.
        double angle = Math.atan2(-a, radius) + Math.acos(Math.min(1.0D, c / Math.hypot(radius, a)));
        double[][] profile = new double[capRows + 1][];
        // Each row holds the distance from the axis, the height, then the two parts of the unit
        // normal.
        profile[0] = new double[] {radius, 0.0D, Math.cos(angle), Math.sin(angle)};
        for (int row = 0; row < capRows; row++) {
            // The rows run from the tangent angle up to 90 degrees, so the last row sits on the
            // axis at z = height.
            double t = angle + (0.5D * Math.PI - angle) * row / (capRows - 1);
            profile[row + 1] = new double[] {c * Math.cos(t), a + c * Math.sin(t), Math.cos(t), Math.sin(t)};
        }
        return profile;
    }

    public float getRadius() {
        return radius;
    }

    /** @return the radius of the sphere that rounds the top */
    public float getCapRadius() {
        return capRadius;
    }

    /** @return the height of the centre of the sphere that rounds the top */
    public float getApexZ() {
        return apexZ;
    }

    /** @see #getDrawable() */
    public org.jogamp.java3d.Shape3D getElement() {
        return getDrawable();
    }
}
