package unnamed;

import java.nio.file.Path;

/**
 * A configuration the program runs with: the project package that is loaded (an {@link ExtensionPackage}) is one.
 * It has a key, the folder it lives in, a label that tells it apart in file names, and whether it is active.
 */
public interface Config {

    /**
     * @param upperCase {@code true} for the upper-cased label
     * @return the label of this configuration, as it is added to file names and entry keys
     */
    String getLabel(boolean upperCase);

    /**
     * @return the key (name) of this configuration
     */
    String getKey();

    /**
     * @return the folder this configuration lives in
     */
    Path getParent();

    /**
     * @return whether this configuration is the active one
     */
    boolean isActive();

    /**
     * @return the configuration the program currently runs with, or null
     */
    static Config getInstance() {
        return AppContext9.getInstance().getCurrentConfig();
    }


    /**
     * @return the map of the scene this configuration opens, or null
     */
    default MapLoader getMap() {
        return null;
    }

    /**
     * @return the name of the configuration as it is shown (its label)
     */
    default String getName() {
        return getLabel(false);
    }

    /**
     * @return the transform from this configuration's coordinates to world coordinates, or null when they are
     *         the same
     */
    default org.jogamp.vecmath.Matrix4d getCoordinateTransform() {
        return null;
    }

    /**
     * Gives a point in world coordinates.
     *
     * @param x the point in the coordinates of {@code system}
     * @param y the point
     * @param z the point
     * @param system the coordinate system of the point (null: world)
     * @return the point in world coordinates
     */
    static e.w transformPoint(double x, double y, double z, Config system) {
        e.w p = new e.w(x, y, z);
        org.jogamp.vecmath.Matrix4d m = system == null ? null : system.getCoordinateTransform();
        if (m != null) {
            m.transform(p);
        }
        return p;
    }

    /**
     * Gives a direction in world coordinates.
     *
     * @param v the direction in the coordinates of {@code system}
     * @param system the coordinate system of the direction (null: world)
     * @return the direction in world coordinates (a new vector)
     */
    static e.E transformVector(e.E v, Config system) {
        e.E r = new e.E(v);
        org.jogamp.vecmath.Matrix4d m = system == null ? null : system.getCoordinateTransform();
        if (m != null) {
            m.transform(r);
        }
        return r;
    }
}
