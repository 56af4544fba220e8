package Services;

/**
 * A {@link geometry.Coordinate} under the name some files use for it, read by its double coordinates (the
 * {@link Vector3} of this package is one).
 */
public interface Coordinate extends geometry.Coordinate {

    /**
     * Vector3 gets these double getters from its geometry superclass.
     */
    double getX();

    double getY();

    double getZ();
}
