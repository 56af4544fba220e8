package geometry;

/**
 * A direction in 3D space (a vector that is not tied to a place), as the translate helpers take it.
 */
public interface Direction {
}
