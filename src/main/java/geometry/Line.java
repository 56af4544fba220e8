package geometry;

/**
 * A vector taken as the direction of a line, as the vector helpers (dot products, projections) take it: anything
 * that gives its three coordinates. The vecmath vectors that implement it give them through their own getters.
 */
public interface Line {

    /**
     * The vecmath vectors that implement this meet these through their inherited double getters.
     */
    double getX();

    double getY();

    double getZ();
}
