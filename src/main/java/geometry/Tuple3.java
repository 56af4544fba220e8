package geometry;

/**
 * A vector of three doubles (any {@link Vector3d}: a plane's normal, an axis) as some files name it: a {@link Line}.
 */
public interface Tuple3 extends Line {
}
