package unnamed;

import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A source of the project the program opens: where the project package comes from (a package folder or file
 * given at start, a connection the front end made, files for offline work). {@link AppContext9#openPackage} opens
 * it to the package the session runs with.
 */
public class PackageBase implements TransformNode {

    /** Package locations given at start, each with the class of package it holds. */
    private static final Map<Path, Class<?>> registered = new LinkedHashMap<>();

    private final Path location;

    public PackageBase() {
        this(null);
    }

    /**
     * @param location where the package is, or null when it is not known yet
     */
    public PackageBase(Path location) {
        this.location = location;
    }

    /** Takes the objects read from an archive into the package in place of their layers ({@link ArchiveLoader}). */
    public interface EntryHandler {
        void handle(ActiveState state, ClassLoaderRef target, ExtraInfo extraInfo, boolean debug, int id,
                java.io.File file, Map<String, java.util.List<ZipResource>> resources);

        /** Takes a page read from a pack in place of the layer of {@code parent} ({@link DirectoryLoader}). */
        default void connect(PageNode node, ClassLoaderRef parent) {
            // By default a page goes straight into the parent's layer.
            parent.getLayer().addNode(node);
        }

        /** Takes an object of a tree built by an import ({@link AbstractExporter#export}) in place of its layer. */
        default void process(ActiveState state, ClassLoaderRef target, Sink sink, boolean debug, int id, java.io.File file) {
            // The sink is not passed on; extra info and resources go as null.
            handle(state, target, null, debug, id, file, null);
        }
    }

    /** @return what takes the objects read into the package in place of their layers: none, they go to the layers */
    public EntryHandler getHandler() {
        return null;
    }

    /** @see #getHandler() */
    public EntryHandler getSource() {
        return getHandler();
    }

    /**
     * Registers a package location given at start.
     *
     * @param location the package folder or file
     * @param type     the class of package it holds
     * @param baseDir  the folder a relative {@code location} is read from
     */
    public static synchronized void register(Path location, Class<?> type, Path baseDir) {
        // A relative location is read from baseDir. Without a baseDir it stays relative, and
        // toAbsolutePath reads it from the working folder.
        Path resolved = location.isAbsolute() || baseDir == null ? location : baseDir.resolve(location);
        // Normalizing makes two spellings of one path one key. Registering a path again replaces
        // its class but keeps its first place in the order.
        registered.put(resolved.toAbsolutePath().normalize(), type);
    }

    /**
     * @return the package locations registered at start, each with the class of package it holds
     */
    public static synchronized Map<Path, Class<?>> getRegistered() {
        // This is a snapshot taken under the lock, so callers can iterate while another thread
        // registers. The snapshot can't be changed.
        return Collections.unmodifiableMap(new LinkedHashMap<>(registered));
    }

    /**
     * @return where the package is, or null
     */
    public Path getLocation() {
        return location;
    }

    /**
     * Opens the package of this source.
     *
     * @param ctx     the session context
     * @param library the entries of the session
     * @return the opened package, or null when there is none
     */
    public Object open(AppContext3 ctx, EntryLibrary library) {
        // A known location wins. Otherwise the first registered location that holds an extension
        // package is used, in registration order, and other registered types are passed over.
        if (location != null) {
            return ExtensionPackage.forPath(location, false);
        }
        for (Map.Entry<Path, Class<?>> entry : getRegistered().entrySet()) {
            if (ExtensionPackage.class.isAssignableFrom(entry.getValue())) {
                return ExtensionPackage.forPath(entry.getKey(), false);
            }
        }
        return null;
    }

    private FolderRef folder;
    private final java.util.concurrent.atomic.AtomicLong idGenerator = new java.util.concurrent.atomic.AtomicLong();

    /**
     * @return the folder of the package (its entry tree and layers), made on first use
     */
    public synchronized FolderRef getFolder() {
        // The folder is made under the object's lock, so callers racing on first use share one
        // folder.
        if (folder == null) {
            folder = new FolderRef(location);
        }
        return folder;
    }

    private static final java.util.concurrent.atomic.AtomicLong NEXT_ID = new java.util.concurrent.atomic.AtomicLong();
    /**
     * Ids start at 1 and are never shared by two packages in the process.
     */
    private final long id = NEXT_ID.incrementAndGet();

    /** @return the package's number, given in the order the packages are made */
    public long getId() {
        return id;
    }

    /**
     * @return the source of the ids given to the package's new elements
     */
    public java.util.concurrent.atomic.AtomicLong getIdGenerator() {
        return idGenerator;
    }

    /**
     * @return the package's file or folder (where its settings are read from), or null when it is not known
     */
    public Path getConfigFile() {
        return location;
    }

    /**
     * @return the folder the package keeps its layers in (see {@link #getFolder()})
     */
    public FolderRef getSettings() {
        return getFolder();
    }

    /**
     * @return the model of the package's content: the package holds its own tree
     */
    public PackageBase getModel() {
        return this;
    }

    /**
     * @return the root of the package's tree: a node per layer of its folder (a new node each call)
     */
    /**
     * Moves the elements below one node of the package's tree to another.
     *
     * @param select whether the target's layer becomes the selected one
     */
    public void transfer(ClassLoaderRef from, ClassLoaderRef to, boolean select) {
        for (Object child : from.getChildren()) {
            to.add(child);
        }
        // The selection changes only when asked for and when the target has a layer.
        if (select && to.getLayer() != null) {
            AppContext8.setSelectedLayer(to.getLayer());
        }
    }

    /** @return the same as {@link #getRootNode()} */
    public ClassLoaderRef getRef() {
        return getRootNode();
    }

    public ClassLoaderRef getRootNode() {
        FolderRef folder = getFolder();
        // A new root is made each call. It is labelled with String.valueOf of the location, which
        // gives "null" when there is none.
        ClassLoaderRef root = new ClassLoaderRef(null, String.valueOf(getLocation()), null);
        if (folder != null) {
            for (Layer layer : folder.getLayers()) {
                root.add(layer.getRef());
            }
        }
        return root;
    }

    private Path saveDirectory;

    /**
     * @return the folder the user last saved (published) the package's output to, or null when none was chosen
     */
    public Path getSaveDirectory() {
        return saveDirectory;
    }

    /**
     * @return the folder output of the package goes to by default: the package's own folder (the user's home when
     *         the package has no location)
     */
    public Path getDefaultDirectory() {
        if (location == null) {
            // With no location the user's home folder is used.
            return java.nio.file.Paths.get(System.getProperty("user.home"));
        }
        java.io.File f = location.toFile();
        // A file gives its parent folder. A folder, or a file with no parent, is used itself. A
        // path that doesn't exist isn't a file, so it is returned as it is.
        return f.isFile() && location.getParent() != null ? location.getParent() : location;
    }

    /** @return the file (or folder) of the package ({@link #getLocation()}), or null when it is not known */
    public Path getFilePath() {
        return getLocation();
    }

    /** As {@link #getFilePath()}. */
    public Path getPath() {
        return getFilePath();
    }

    /** @return the folder of the package ({@link #getDefaultDirectory()}) */
    public Path getDirectory() {
        return getDefaultDirectory();
    }

    private LicenseInfo documentModel;
    private final EventBus viewModel = new EventBus();

    /** @return the document of the package (its images), made on first use */
    public synchronized LicenseInfo getDocumentModel() {
        // The document is made once under the lock and then shared.
        if (documentModel == null) {
            documentModel = new LicenseInfo();
        }
        return documentModel;
    }

    /** @return the document the package's tests load into ({@link #getDocumentModel()}) */
    public LicenseInfo getTestLoader() {
        return getDocumentModel();
    }

    /** @return the bus the package's views are told of changes on */
    public EventBus getViewModel() {
        return viewModel;
    }
    /** @return the transform of the package to the world: none (the identity) */
    @Override
    public geometry.Ray3 getTransform(boolean inverse) {
        // A new object is returned each call for either direction, so a caller may change the one
        // it gets.
        return new geometry.Ray3();
    }

    /**
     * One shared empty array, so the flags are never null and it has no entries that could be
     * changed.
     */
    private static final String[] FLAGS = new String[0];

    /** @return the package flags the bulk tasks read; present (non-null) in the working program */
    public static String[] getFlags() {
        return FLAGS;
    }

    /** @return the project of the package: the package itself, as {@link #getModel()} */
    public PackageBase getProject() {
        return this;
    }

    /** @return the folder holding the project's layers */
    public FolderRef getRoot() {
        return getFolder();
    }

    /**
     * @return the model of the package's data shown now: its items, bounded by the box that holds them
     */
    public Filter getActiveFilter() {
        PackageBase pkg = this;
        return new Filter() {
            @Override
            public Owner getOwner() {
                return () -> this;
            }

            @Override
            public PackageBase getRenderTarget() {
                return pkg;
            }

            @Override
            public AuxiliaryData getAuxiliary(boolean world) {
                // The box grows by every item's bounds across all layers: the max bounds when
                // world is set, the min bounds otherwise. With no items it stays as AuxiliaryData
                // starts.
                AuxiliaryData box = new AuxiliaryData();
                for (Layer layer : getFolder().getLayers()) {
                    layer.forEachState(item -> box.union(world ? item.getMaxBounds() : item.getMinBounds()));
                }
                return box;
            }
        };
    }

    /**
     * Makes the package's imports last: the package keeps them as files in its folder, which is created when it is
     * missing.
     *
     * @return whether the folder is there
     */
    public boolean save() {
        // Without a location this returns false and never calls ensureDirectory.
        return location != null && FileUtils2.ensureDirectory(location, true);
    }

    /** @return the format the package's files are taken in by default, or null when it sets none */
    public ListItem getDefaultListItem() {
        return null;
    }

    /** @return a point of the scene as the package shows it (see {@link Config#convert(Services.Vector3, PackageBase, Environment)}) */
    public geometry.Point3 convertPoint(double x, double y, double z, Environment environment) {
        return new geometry.Point3(Config.convert(new Services.Vector3(x, y, z), this, environment));
    }

    // ---- where the automatic build (LayoutBuilder2) adds its shapes ----

    private final ItemTree tree = new ItemTree();

    /** @return the tree of the package's items */
    public ItemTree getTree() {
        return tree;
    }

    /** @return where changes of the package's items are announced: the scene's dispatcher */
    public AppContext9 getEventBus() {
        return AppContext8.getContext();
    }

    /** @return what finds the package's shapes in an image of its scan: none in this copy (no image detector) */
    public ShapeDetector detector() {
        return null;
    }

    /** @return where the scan frame {@code index} of the package was taken: the package's origin in the world */
    public AppContext6.Point3 pointFor(int index) {
        // This is the origin carried by the package's transform, the same for every index.
        AppContext6.Point3 p = new AppContext6.Point3();
        getTransform(false).transform(p);
        return p;
    }

    /** @return the node that places the package in the scene: the package itself */
    public TransformNode getOwner() {
        return this;
    }

    private ScanNode scanNode;

    /** @return the node that holds the package's scans */
    public synchronized ScanNode getScanNode() {
        if (scanNode == null) {
            // The scan node is made once under the lock and then shared.
            scanNode = new ScanNode(this);
        }
        return scanNode;
    }

    /** @return the filter of the package's sources (the image an item is edited on), or null */
    public Source getSourceFilter() {
        return null;
    }

    /** @return the frame of the package's data: its transform (inverted with {@code inverse}) */
    public geometry.Ray3 getFrameData(boolean inverse) {
        return getTransform(inverse);
    }

    /** @return the layer new items of the package go into: the active one */
    public Layer getDefaultLayer() {
        return AppContext8.getActiveLayer();
    }
}
