package unnamed;

/**
 * A surface that can be sampled: whether it is valid and how far a point lies from it.
 */
public interface Sampler {

    /** @return whether the surface is defined (not degenerate); an implementer gives this or {@link #isComplete()} */
    default boolean isValid() {
        // isValid and isComplete each default to the other, so an implementer must override at
        // least one or either call recurses until StackOverflowError.
        return isComplete();
    }

    /** @return whether the surface has all its data: its frame, its box and its samples */
    default boolean isComplete() {
        return isValid();
    }

    /** @return the distance of the point (x, y, z) from the plane of the surface's frame */
    default double distance(double x, double y, double z) {
        Mesh frame = getModel();
        // Without a frame the distance is infinite, so any nearness test fails.
        return frame == null ? Double.POSITIVE_INFINITY
                : Math.abs(frame.toLocal(new org.jogamp.vecmath.Point3d(x, y, z)).z);
    }

    /** @return the frame in which the surface's samples are given (null: none) */
    default Mesh getModel() {
        return null;
    }

    /** @return the box of the samples in the frame (null: none) */
    default AuxiliaryData getAuxiliary() {
        return null;
    }

    default boolean isUsable() {
        return hasUsableData();
    }

    default boolean hasUsableData() {
        // Usable needs complete data and at least one sample; a complete surface with zero samples
        // is not usable.
        return isComplete() && getSampleCount() > 0;
    }

    /** @return whether the point (x, y) of the frame lies in the surface's box */
    default boolean contains(double x, double y) {
        return containsPoint(x, y);
    }

    /** @return whether the world point (x, y, z), seen along the normal of the surface's frame, lies in it */
    default boolean contains(double x, double y, double z) {
        Mesh frame = getModel();
        if (frame == null) {
            // Without a frame no point can be placed in it, so nothing is contained.
            return false;
        }
        Services.Vector3 local = frame.toLocal(new org.jogamp.vecmath.Point3d(x, y, z));
        return contains(local.x, local.y);
    }

    default boolean containsPoint(double x, double y) {
        AuxiliaryData box = getAuxiliary();
        // A null or invalid box contains nothing; the point is tested at z 0, on the frame's
        // plane.
        return AuxiliaryData.isValid(box) && box.contains(new org.jogamp.vecmath.Point3d(x, y, 0));
    }

    /** @return the value of the surface at the point (x, y) of the frame: its height above the frame's plane */
    default double valueAt(double x, double y) {
        return computeValue(x, y);
    }

    default double computeValue(double x, double y) {
        // By default the surface is flat: 0 at every point.
        return 0;
    }

    default int getSampleCount() {
        return 0;
    }

    /** @return the first coordinate of sample {@code n} */
    default float getSample(int n) {
        return 0f;
    }

    /** @return the second coordinate of sample {@code n} */
    default float getSampleAlt(int n) {
        return 0f;
    }

    /** @return the lowest sample coordinate along axis {@code n} */
    default float getBound(int n) {
        return 0f;
    }

    /** @return the highest sample coordinate along axis {@code n} */
    default float getBoundAlt(int n) {
        return 0f;
    }

    /** @return the extent of the samples along axis {@code side} */
    default float getRange(int side) {
        return 0f;
    }

    default float getMin() {
        return 0f;
    }

    default float getMax() {
        return 0f;
    }

    default float getSpread() {
        return 0f;
    }

    /** @return the area the samples enclose */
    default float getTotal() {
        return 0f;
    }

    /** @return the indices of the corners of the triangles that cover the surface */
    default java.util.List<Integer> getIndexList() {
        return java.util.Collections.emptyList();
    }

    /**
     * Writes the count of samples and each sample's two coordinates.
     *
     * @return whether there was anything to write
     */
    default boolean writeTo(java.nio.ByteBuffer dest) {
        int count = getSampleCount();
        // The count is written even when zero, so a reader always finds it. Each sample adds 8
        // bytes: 3 samples take 4 + 3 × 8 = 28 bytes. dest must have that room or ByteBuffer
        // throws BufferOverflowException.
        dest.putInt(count);
        for (int i = 0; i < count; i++) {
            dest.putFloat(getSample(i)).putFloat(getSampleAlt(i));
        }
        // False for zero samples, though the 4-byte count was still written.
        return count > 0;
    }

    /**
     * @param closed whether the surface's corners close into a quad
     * @return the indices of the corners of the triangles that make up the surface's face (none for a surface
     *     without corners)
     */
    default java.util.List<Integer> getIndices(boolean closed) {
        return java.util.Collections.emptyList();
    }
}
