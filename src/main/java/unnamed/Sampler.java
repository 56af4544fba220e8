package unnamed;

/**
 * A surface that can be sampled: whether it is valid and how far a point lies from it.
 */
public interface Sampler {

    /** @return whether the surface is defined (not degenerate) */
    boolean isValid();

    /** @return the distance of the point (x, y, z) from the surface */
    double distance(double x, double y, double z);

    /**
     * @param closed whether the surface's corners close into a quad
     * @return the indices of the corners of the triangles that make up the surface's face (none for a surface
     *     without corners)
     */
    default java.util.List<Integer> getIndices(boolean closed) {
        return java.util.Collections.emptyList();
    }
}
