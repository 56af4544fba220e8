package geometry;

/**
 * A {@link Coordinate} under the short name some files use for it (a point with double coordinates).
 */
public interface c_2 extends Coordinate {
}
