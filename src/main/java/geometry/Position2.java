package geometry;

/**
 * A position given by its three coordinates, as position fields show it.
 */
public interface Position2 extends Position {

    /**
     * These are double getters, which vecmath's Tuple3d already gives implementing classes.
     */
    double getX();

    double getY();

    double getZ();
}
