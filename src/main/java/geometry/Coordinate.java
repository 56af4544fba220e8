package geometry;

/**
 * Something that stands at a place in 3D space: the points and positions of the scene. It is what the distance
 * helpers take, whatever the precision of the coordinates behind it.
 */
public interface Coordinate {
}
