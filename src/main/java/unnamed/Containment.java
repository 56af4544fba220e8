package unnamed;

/**
 * How a shape lies against a box: wholly inside it, partly inside it or outside it.
 */
public enum Containment {
    INCLUDED,
    /**
     * The shape crosses the box: part of it inside, part outside.
     */
    PARTIALLY,
    EXCLUDED
}
