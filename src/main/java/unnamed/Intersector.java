package unnamed;

/**
 * Checks that a measured shape matches its nominal size.
 */
public final class Intersector {

    private Intersector() {
    }

    /**
     * @return whether the measured edges (edge1, edge2) match the nominal size (sizeX, sizeY) within
     *     {@code tolerance}, in either orientation
     */
    public static boolean fits(double sizeX, double sizeY, double edge1, double edge2, double tolerance) {
        // Both edges must be within the tolerance at once, so a close match on one edge cannot
        // make up for a miss on the other.
        boolean straight = Math.abs(sizeX - edge1) <= tolerance && Math.abs(sizeY - edge2) <= tolerance;
        // The turned case lets a piece measured with its edges swapped still match, e.g. 3 by 5
        // against a nominal 5 by 3.
        boolean turned = Math.abs(sizeX - edge2) <= tolerance && Math.abs(sizeY - edge1) <= tolerance;
        return straight || turned;
    }
}
