package unnamed;

/**
 * What a {@link Conversion} measures, known by the type of its unit.
 */
public enum QuantityKind {
    /**
     * A unit that fits none of the named kinds belongs to OTHER.
     */
    LENGTH,
    SURFACE,
    VOLUME,
    ANGLE,
    TIME,
    /** Anything else (a count, a ratio, a unit of no known type). */
    OTHER
}
