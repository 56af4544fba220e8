package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The folder of a package: holds the tree of the package's entries and the layers made in it.
 */
public class FolderRef {

    private final Path path;
    private final EntryTree tree = new EntryTree();
    private final List<Layer> layers = new ArrayList<>();

    /**
     * @param path the folder, or null when the package has none
     */
    public FolderRef(Path path) {
        this.path = path;
    }

    /**
     * One child per EntryType, made on first request and kept. Later calls return the same
     * FolderRef, so its layers and selection persist.
     */
    private final java.util.Map<EntryType, FolderRef> children = new java.util.EnumMap<>(EntryType.class);

    /** @return the folder of the entries of the kind, below this one */
    public synchronized FolderRef getChild(EntryType type) {
        // The child's path is this path plus the type's name, e.g. "pkg" gives "pkg/MODEL". A
        // folder with no path has children with no path.
        return children.computeIfAbsent(type, t -> new FolderRef(path == null ? null : path.resolve(t.name())));
    }

    /** @return the folder, or null */
    public Path getPath() {
        return path;
    }

    /** @return the tree of the package's entries */
    public EntryTree getTree() {
        return tree;
    }

    /**
     * Makes a layer in this folder.
     *
     * @param name the layer's name
     * @param category the category of model it holds
     * @param stamp its time stamp
     * @param flags its settings, or null
     * @return the new layer
     */
    public synchronized Layer createLayer(String name, String category, long stamp, PropertyMap flags) {
        Layer layer = new Layer(this, name, category, stamp, flags);
        layers.add(layer);
        return layer;
    }

    /** @return the layers made in this folder */
    public synchronized List<Layer> getLayers() {
        // The copy is taken under the lock, so callers can iterate while other threads add layers.
        // The result is read-only.
        return Collections.unmodifiableList(new ArrayList<>(layers));
    }

    @Override
    public String toString() {
        return String.valueOf(path);
    }

    /**
     * Adds a layer made elsewhere (a layer made below another one, for instance) to this folder.
     *
     * @param layer the layer
     * @param select whether it becomes the selected layer
     */
    public void add(Layer layer, boolean select) {
        // The lock covers only the list. AppContext8 is called after it is released, so the folder
        // is not held locked during that call.
        synchronized (this) {
            // Adding the same layer twice keeps a single entry.
            if (!layers.contains(layer)) {
                layers.add(layer);
            }
        }
        if (select) {
            AppContext8.setSelectedLayer(layer);
        }
    }

    /**
     * @return whether the layer is only a folder (its flag "folder"): objects are not put into it
     */
    public static boolean isFolder(Layer layer) {
        // A null layer or a missing flag counts as not a folder.
        return layer != null && layer.getFlags().getBoolean("folder", false);
    }

    private static final java.util.concurrent.atomic.AtomicInteger NEXT_ID = new java.util.concurrent.atomic.AtomicInteger();
    /**
     * The atomic counter makes ids unique across threads. They start at 1.
     */
    private final int id = NEXT_ID.incrementAndGet();
    private Layer selected;

    /** @return the folder's number, given in the order the folders are made */
    public int getId() {
        return id;
    }

    /**
     * @param create whether a layer is made and selected when none is
     * @return the folder's selected layer, or null
     */
    public synchronized Layer getSelected(boolean create) {
        // Made under the lock, so two threads asking at once get the same layer. It is named after
        // the display name, which is empty when there is no path, with an empty category and the
        // current time.
        if (selected == null && create) {
            selected = createLayer(getDisplayName(), "", System.currentTimeMillis(), null);
        }
        return selected;
    }

    /** @param select whether it also becomes the program's selected layer */
    public void setSelected(Layer layer, boolean select) {
        synchronized (this) {
            // As in add, AppContext8 is called outside the lock.
            selected = layer;
        }
        if (select) {
            AppContext8.setSelectedLayer(layer);
        }
    }

    /** @return the name of the folder as it is shown (its last part), empty when there is no folder */
    public String getDisplayName() {
        if (path == null) {
            return "";
        }
        Path name = path.getFileName();
        // A root path has no file name, so the whole path is shown instead.
        return name != null ? name.toString() : path.toString();
    }

    /** @return the root element of the folder's tree: a node per layer of the folder (a new node each call) */
    public ClassLoaderRef getClassLoader() {
        // A new root on every call. Changes to it do not reach this folder's list of layers.
        ClassLoaderRef root = new ClassLoaderRef(null, String.valueOf(getPath()), null);
        for (Layer layer : getLayers()) {
            root.add(layer.getRef());
        }
        return root;
    }

    /** @return a folder item named {@code name} holding {@code item} (placed, measured and drawn as it) */
    public static ActiveState create(ActiveState item, String name) {
        return new FolderItem(name, item);
    }

    /**
     * Opens a file of the list: it is added below the session's element ({@code into}, when there is one) unless it
     * has no file.
     */
    public static void open(FileItem file, ClassLoaderRef into, Path path) {
        // The file is added only when there is both a target element and a path.
        if (into != null && path != null) {
            into.add(file);
        }
    }

    /** @return the selected layer of the sub-folder for {@code type}, made when it has none */
    public Layer getLayer(EntryType type) {
        // May create both the sub-folder and its layer.
        return getChild(type).getSelected(true);
    }

    /** @return the selected layer of the folder, made when it has none */
    public Layer getActiveLayer() {
        return getSelected(true);
    }
}
