package geometry;

/**
 * A position in 3D space, as it is written into the translation part of a view matrix.
 */
public interface Position {
}
