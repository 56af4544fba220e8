package unnamed;

import geometry.Point3;
import geometry.Vector3d;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A node of a scene's map: a tree of named nodes. A node is either shown graphically (in a scene view, at its
 * location with its dimension) or as a page (an HTML file, {@link #getFilePath()} below {@link #getBaseDir()}).
 * Observers can follow some of its properties ({@link NodeProperty}); the version goes up with each change.
 */
public class Model extends Node2 implements Page2 {

    private final String name;
    private Model parent;
    /**
     * Copy-on-write, so the child list can be walked (visit, findByPath) while nodes are added or
     * moved.
     */
    private final List<Model> children = new CopyOnWriteArrayList<>();
    private boolean graphical;
    private String filePath = "";
    private Path baseDir = Paths.get("");
    private Model touchNode;
    private final Point3 location = new Point3();
    private final Vector3d dimension = new Vector3d(1.0, 1.0, 1.0);
    private volatile long version;
    /**
     * One observer list per property, made on first use.
     */
    private final Map<NodeProperty, List<Observer>> observers = new EnumMap<>(NodeProperty.class);

    /**
     * @param name the node's name
     */
    public Model(String name) {
        // A null name becomes empty, so getPath, findByPath and toString never meet a null.
        this.name = name == null ? "" : name;
    }

    /** @return the node's name */
    public String getName() {
        return name;
    }

    /** @return the root of the node's tree */
    public Model getRoot() {
        Model n = this;
        while (n.parent != null) {
            n = n.parent;
        }
        return n;
    }

    /** @return the child nodes (read only) */
    public List<Model> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * Adds a child node (taking it from its former parent).
     *
     * @param child the child
     * @return the child
     */
    public Model addChild(Model child) {
        // The child leaves its former parent first, so it is never in two child lists; re-adding
        // it to this node moves it to the end.
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(child);
        // Only this node's version goes up, not the former parent's or the child's.
        changed();
        return child;
    }

    /**
     * @return the names from the root's child down to this node, joined by '/' (empty for the root)
     */
    public String getPath() {
        List<String> names = new ArrayList<>();
        // The root's own name is left out; e.g. for root > a > b, node b gives "a/b".
        for (Model n = this; n.parent != null; n = n.parent) {
            names.add(0, n.name);
        }
        return String.join("/", names);
    }

    /**
     * @param path a path as {@link #getPath()} gives it, from this node
     * @return the node, or null when there is none
     */
    public Model findByPath(String path) {
        if (path == null) {
            return null;
        }
        Model n = this;
        // An empty path names this node itself, matching the root's empty getPath.
        if (path.isEmpty()) {
            return n;
        }
        // Each part takes the first child with that name, so a later sibling with the same name is
        // never found.
        for (String part : path.split("/")) {
            Model next = null;
            for (Model c : n.children) {
                if (c.name.equals(part)) {
                    next = c;
                    break;
                }
            }
            if (next == null) {
                return null;
            }
            n = next;
        }
        return n;
    }

    /** @return true when the node is shown in a scene view rather than as a page */
    public boolean isGraphical() {
        return graphical;
    }

    /** @return the path of the node's page, relative to {@link #getBaseDir()} (empty for none) */
    public String getFilePath() {
        return filePath;
    }

    /** @return the folder the node's files are in */
    public Path getBaseDir() {
        return baseDir;
    }

    /** @return the node shown instead of this one on touch screens (this node when there is none) */
    public Model getTouchNode() {
        return touchNode == null ? this : touchNode;
    }

    /** @return where the node is in the scene (a copy) */
    public Point3 getLocation() {
        return new Point3(location);
    }

    public void setLocation(double x, double y, double z) {
        // Moving a node counts as a change and raises its version.
        location.set(x, y, z);
        changed();
    }

    /** @return the size of the node in the scene (a copy) */
    public Vector3d getDimension() {
        return new Vector3d(dimension);
    }

    /** @return a number that goes up with each change of the node */
    public long getVersion() {
        return version;
    }

    private void changed() {
        version++;
    }

    /**
     * @param property the property followed
     * @param observer told (with this node's observable and the new value) when the property changes
     */
    public synchronized void addObserver(NodeProperty property, Observer observer) {
        if (observer != null) {
            // Null observers are ignored.
            observers.computeIfAbsent(property, p -> new CopyOnWriteArrayList<>()).add(observer);
        }
    }

    public synchronized void removeObserver(NodeProperty property, Observer observer) {
        List<Observer> list = observers.get(property);
        if (list != null) {
            list.remove(observer);
        }
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * @param path  an image page's file, relative to this project's folder or absolute
     * @param state where the page's file stands (the path is kept as it is while unconverted)
     * @return where the file is
     */
    public Path resolve(Path path, PageState state) {
        // Null, absolute and unconverted paths come back as they are; only other relative paths
        // are resolved against the model's directory.
        if (path == null || state == PageState.UNCONVERTED || path.isAbsolute())
            return path;
        return getDirectory().resolve(path);
    }

    /**
     * Visits the nodes below this one, depth first, until {@code visitor} answers false.
     *
     * @return false when the visit was stopped
     */
    public boolean visit(java.util.function.Predicate<Model> visitor) {
        for (Model child : children) {
            // The node itself is not visited, only the nodes below it, each before its children; a
            // false at any depth stops the whole walk.
            if (!visitor.test(child) || !child.visit(visitor))
                return false;
        }
        return true;
    }

    /** @return the name of the node's files (its image, ...), without extension */
    public String getFileName() {
        return name;
    }

    /** @return what writes the node's image: a plan of the node and the nodes below it */
    public ModelImageExporter getImageExporter() {
        return ModelImageExporter.PLAN;
    }

    /**
     * Synchronized, so pages may be read and written from different threads.
     */
    private final Map<Object, Object> values = Collections.synchronizedMap(new java.util.HashMap<>());
    private boolean marked;
    private PackageBase packageBase;

    /** @return the value the model's page holds under {@code key} (its altitudes, its calibration...), or null */
    @Override
    public Object getValue(Object key) {
        return values.get(key);
    }

    @Override
    public void setValue(Object key, Object value, boolean notify) {
        values.put(key, value);
        // Without notify the value is stored but the version stays the same.
        if (notify) {
            changed();
        }
    }

    /** @return whether the model is a device with an altitude (its page holds one) */
    public boolean supportsAltitude() {
        // Altitude support rests only on whether the page holds a current altitude.
        return getValue(AltitudeKey.CURRENT_ALTITUDE) != null;
    }

    /** @return whether the model has a settings package */
    public boolean hasSettings() {
        return packageBase != null;
    }

    public PackageBase getPackageBase() {
        return packageBase;
    }

    /** @return whether the level is marked as a node's own (listed first in a level selector) */
    public boolean isMarked() {
        return marked;
    }

    /** @param upperCase whether the label is upper-cased */
    public String getLabel(boolean upperCase) {
        return upperCase ? getName().toUpperCase() : getName();
    }
}
