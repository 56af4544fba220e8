package unnamed;

import java.nio.file.Path;

/**
 * A configuration the program runs with: the project package that is loaded (an {@link ExtensionPackage}) is one.
 * It has a key, the folder it lives in, a label that tells it apart in file names, and whether it is active.
 */
public interface Config {

    /** the fewest points a part's plane is fitted to ({@link Intersection#solve}) */
    int defaultFitMode = 3;

    /**
     * @param upperCase {@code true} for the upper-cased label
     * @return the label of this configuration, as it is added to file names and entry keys
     */
    String getLabel(boolean upperCase);

    /** Makes sure the configuration's files are read (they are read when it is made). */
    default void ensureLoaded() {
    }

    /**
     * @return the key (name) of this configuration
     */
    String getKey();

    /** @return the folders whose files are loaded at start with this configuration (none by default) */
    default Locations getLocations() {
        // An empty list: nothing beyond the configuration's own files is loaded at start.
        return new Locations(java.util.List.of());
    }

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
        // The current configuration comes from the application context, not from any one instance.
        return AppContext9.getInstance().getCurrentConfig();
    }

    /** @return the package this configuration runs (the active one) */
    default FolderRef getFolders() {
        PackageBase owner = getOwner();
        // Without an active package the folders are null, not an empty reference.
        return owner == null ? null : owner.getFolder();
    }

    default PackageBase getOwner() {
        // Every configuration answers with the one active package, whatever its own key.
        return AppContext8.getActivePackage();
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
        // The label as it is, not upper-cased.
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
    static geometry.Point3 transformPoint(double x, double y, double z, Config system) {
        // A new point, so the caller's values stay as they were; with no system or no transform it
        // is returned as given.
        geometry.Point3 p = new geometry.Point3(x, y, z);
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
    /**
     * @param v         a vector in this configuration's coordinates
     * @param direction whether it is a direction (not moved by the translation)
     * @return the vector in world coordinates (a new vector)
     */
    default geometry.Vector3d transformPoint(geometry.Vector3d v, boolean direction) {
        // A copy, so the caller's vector is never changed.
        geometry.Vector3d r = new geometry.Vector3d(v);
        org.jogamp.vecmath.Matrix4d m = getCoordinateTransform();
        // transform on a vector ignores the translation; a position goes through a Point3d below
        // so that the translation applies.
        if (m != null && direction) {
            m.transform(r);
        } else if (m != null) {
            org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(r);
            m.transform(p);
            // The moved point is copied back into the vector that is returned.
            r.set(p);
        }
        return r;
    }

    static geometry.Plane transformVector(geometry.Plane v, Config system) {
        // A copy, so the input is left as it was; with no system or transform it is returned as
        // given.
        geometry.Plane r = new geometry.Plane(v);
        org.jogamp.vecmath.Matrix4d m = system == null ? null : system.getCoordinateTransform();
        if (m != null) {
            m.transform(r);
        }
        return r;
    }

    /** @return a point shown in the package's frame, in the world */
    static geometry.Point3 fromDisplay(geometry.Point3 point, PackageBase pkg) {
        geometry.Point3 p = new geometry.Point3(point);
        if (pkg != null) {
            // false here and true in resolveTarget pick the two directions, package frame to world
            // and back; both copy before moving.
            pkg.getTransform(false).transform(p);
        }
        return p;
    }

    /** @return a point of the world as it is shown: in the package's frame (see {@link #resolveTarget}) */
    static geometry.Point3 toDisplay(geometry.Point3 point, PackageBase pkg) {
        // Just resolveTarget, the counterpart of fromDisplay.
        return resolveTarget(point, pkg);
    }

    /** @return a point of the world in the frame of the package (the world's when there is none) */
    static geometry.Point3 resolveTarget(geometry.Point3 point, PackageBase pkg) {
        geometry.Point3 p = new geometry.Point3(point);
        if (pkg != null) {
            pkg.getTransform(true).transform(p);
        }
        return p;
    }

    /**
     * @param point     a point of a target
     * @param transform the transform of the target's frame, or null for the world
     * @return the point in the world
     */
    static AppContext6.Point3 create(AppContext6.Point3 point, org.jogamp.vecmath.Matrix4d transform) {
        AppContext6.Point3 p = new AppContext6.Point3(point);
        if (transform != null) {
            transform.transform(p);
        }
        return p;
    }

    /**
     * @return the name of the application this configuration is for (its name)
     */
    default String getApplicationName() {
        return getName();
    }

    /**
     * @return the category the configuration belongs to; empty when it has none
     */
    default String getCategoryName() {
        return "";
    }

    /**
     * @return who made the configuration; empty when unknown
     */
    default String getVendorName() {
        return "";
    }

    /**
     * @return the version of the product the configuration is for: the program's version
     */
    default String getProductVersion() {
        return VersionInfo.getVersion();
    }

    /**
     * @return the folder the configuration's files are in (the folder it lives in)
     */
    default Path getConfigDirectory() {
        return getParent();
    }

    /**
     * @return the folder of this configuration as text, as the path choosers offer it for "project"
     */
    default String getPathOptions() {
        Path parent = getParent();
        // Without a folder the text is empty, never null.
        return parent == null ? "" : parent.toString();
    }

    /**
     * @return the folder of this configuration as text, where its project file is looked for
     */
    default String getPath() {
        return getPathOptions();
    }

    /**
     * @return the format its project file is read in: the configuration's key
     */
    default String getFormat() {
        return getKey();
    }

    /**
     * Turns a point of the scene (y up, metres) into the coordinates it is shown in: z up when the environment says
     * so, scaled to the environment's unit.
     *
     * @param point the point
     * @param packageBase the package the point belongs to (its positions are the scene's)
     * @param environment how the coordinates are shown, or null (as they are)
     */
    static Services.Vector3 convert(Services.Vector3 point, PackageBase packageBase, Environment environment) {
        // A copy; when there is no environment the point is returned as it is.
        Services.Vector3 shown = new Services.Vector3(point);
        if (environment != null) {
            if (environment.isZUp()) {
                // Reads from point, not from shown, so no part is overwritten before it is used;
                // e.g. (1, 2, 3) becomes (1, -3, 2).
                shown.set(point.x, -point.z, point.y);
            }
            // Scaled after the swap; e.g. a unit scale of 1000 shows 1.5 as 1500.
            shown.scale(environment.getUnitScale());
        }
        return shown;
    }

    /**
     * Turns a direction of the scene (y up) into the coordinates it is shown in (z up when the environment says
     * so); directions are not scaled.
     */
    static Services.Vector3d convert(Services.Vector3d direction, PackageBase packageBase, Environment environment) {
        Services.Vector3d shown = new Services.Vector3d(direction.x, direction.y, direction.z);
        if (environment != null && environment.isZUp()) {
            // The same swap as for points, but with no scaling, so a direction keeps its length.
            shown.set(direction.x, -direction.z, direction.y);
        }
        return shown;
    }

    /** The levels of a project: the model whose subtree holds them. */
    interface Levels {
        Model getChildren();
    }

    /** @return the project's levels, or null when it has none */
    default Levels getRoot() {
        return null;
    }

    /** @return the layers of the configuration's sources, by kind: none unless the configuration has some */
    default java.util.Map<EntryType, Layer> getSources() {
        return java.util.Collections.emptyMap();
    }

    /**
     * @param base  a transform applied first, or null
     * @param scene a scan, or null
     * @param view  whether the transform is that of the scan's view (its location)
     * @return the scan's transform (its location as a translation) after {@code base}; {@code base} or the identity
     *         without a scan
     */
    static geometry.Ray3 apply(geometry.Ray3 base, Model scene, boolean view) {
        // A copy of base, so the caller's transform is left unchanged.
        geometry.Ray3 result = base != null ? new geometry.Ray3(base) : new geometry.Ray3();
        // Without a scan, or when view is false, base or the identity is returned as it is.
        if (scene != null && view) {
            geometry.Ray3 at = new geometry.Ray3();
            at.setTranslation(new org.jogamp.vecmath.Vector3d(scene.getLocation()));
            // The translation is multiplied on the left, so the scan's location is applied after
            // base.
            result.mul(at, result);
        }
        return result;
    }

    /**
     * @return the point as the configuration gives it for the item: configurations move no point, so a copy of it
     */
    static geometry.Point3 apply(geometry.Point3 point, Config config, ListItem item) {
        // Always a new point, which the caller may change without touching the original.
        return new geometry.Point3(point);
    }

    /** @return the shape as the configuration gives it for the scan frame {@code index}: the shape itself */
    static ActiveState apply(ActiveState shape, int index) {
        return shape;
    }

    /** As {@link #apply(geometry.Point3, Config, ListItem)}. */
    static geometry.Point3 apply(geometry.Point3 point, ListItem item, Config config) {
        // Only the order of the arguments differs; the result is the same.
        return apply(point, config, item);
    }

    /**
     * @param system a project, or null
     * @param inverse whether the inverse is wanted (from the project's coordinates into the scene's)
     * @return the project's coordinate transform (identity without a project or a transform)
     */
    static AppContext6.Ray3 createRay(Config system, boolean inverse) {
        AppContext6.Ray3 ray = new AppContext6.Ray3();
        // The identity is set first, so without a transform the ray stays the identity.
        ray.setIdentity();
        org.jogamp.vecmath.Matrix4d m = system == null ? null : system.getCoordinateTransform();
        if (m != null) {
            ray.set(m);
            if (inverse) {
                ray.invert();
            }
        }
        return ray;
    }

    /** @return what the project's coordinates add to a position: its transformed self less itself */
    default AppContext6.Point3 computeOffset(org.jogamp.vecmath.Tuple3d position, boolean direction) {
        geometry.Vector3d moved = transformPoint(new geometry.Vector3d(position), direction);
        // e.g. a pure translation by (1, 0, 0) adds (1, 0, 0) to a position and nothing to a
        // direction.
        return new AppContext6.Point3(moved.x - position.x, moved.y - position.y, moved.z - position.z);
    }

    /** @return a position in the project's coordinates (see {@link #transformPoint(geometry.Vector3d, boolean)}) */
    default AppContext6.Point3 convertPosition(float x, float y, float z, boolean direction) {
        // A new point holding the transformed position; x, y and z are widened to double first.
        return new AppContext6.Point3(transformPoint(new geometry.Vector3d(x, y, z), direction));
    }

    /** @return the item the configuration selects, or null */
    default ListItem getSelectedItem() {
        return null;
    }

    /** @return the item the configuration selects when none is, or null */
    default ListItem getDefaultItem() {
        return null;
    }

    /** As {@link #convert(Services.Vector3, PackageBase, Environment)}, for a vector of three values (a scale). */
    static geometry.Plane convert(geometry.Plane values, Environment environment, PackageBase packageBase) {
        // Converted exactly like a point: with z up, (1, 2, 3) becomes (1, -3, 2), then it is
        // multiplied by the unit scale.
        return new geometry.Plane(convert(new Services.Vector3(values.x, values.y, values.z), packageBase, environment));
    }
}
