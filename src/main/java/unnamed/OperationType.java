package unnamed;

/**
 * How the isolated parts of the scene are combined: a point is kept when it lies in any of them (UNION) or in all
 * of them (INTERSECTION).
 */
public enum OperationType {
    UNION,
    /**
     * With only one isolated part, both keep the same points.
     */
    INTERSECTION
}
