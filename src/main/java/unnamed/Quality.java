package unnamed;

/**
 * Detail of the rendered scene, from the lowest to the highest the machine allows. The graphics settings
 * ({@link Settings6}) hold one, capped by the memory of the OpenCL device.
 */
public enum Quality {
    VERY_LOW,
    LOW,
    MEDIUM,
    /** No quality given for a located item (a {@link Route}'s default); not a rendering detail. */
    LOC_QUALITY_NONE;

    /**
     * @return the detail at {@code index} (its position in the order above), the lowest when out of range
     */
    public static Quality fromIndex(int index) {
        Quality[] values = values();
        // Index 3 gives LOC_QUALITY_NONE; a negative or too large index gives VERY_LOW, never an
        // error.
        return index >= 0 && index < values.length ? values[index] : VERY_LOW;
    }

    /**
     * @return true when this detail is {@code other} or above it
     */
    public boolean isAtLeast(Quality other) {
        // A null other always counts as met.
        return other == null || ordinal() >= other.ordinal();
    }

    /**
     * @return true when {@code other} is this detail
     */
    public boolean matches(Quality other) {
        return this == other;
    }

    /**
     * @return true when this detail is above {@code other} (false when other is null)
     */
    public boolean isAbove(Quality other) {
        // Unlike isAtLeast, a null other gives false.
        return other != null && ordinal() > other.ordinal();
    }
}
