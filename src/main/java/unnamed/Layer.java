package unnamed;

/**
 * A layer of a package folder: holds the model of one kind (its root element), the way to make named elements in
 * it, and the bus its errors are announced on.
 */
public class Layer implements DisplayTarget {

    private final FolderRef folder;
    private String name;
    private final String category;
    private final long stamp;
    private final PropertyMap flags;
    private final EventBus errorBus = new EventBus();
    private final ClassLoaderRef ref;
    private final Spec spec = new Spec();

    /**
     * @param folder the folder the layer is in
     * @param name its name
     * @param category the category of model it holds
     * @param stamp its time stamp
     * @param flags its settings, or null
     */
    public Layer(FolderRef folder, String name, String category, long stamp, PropertyMap flags) {
        this.folder = folder;
        this.name = name;
        this.category = category;
        this.stamp = stamp;
        // Null settings become an empty map, so every method can use flags without a null check. A
        // given map is stored as the same object.
        this.flags = flags == null ? new PropertyMap() : flags;
        // The root element gets a bus of its own, apart from errorBus. Elements made by Spec share
        // the root's bus.
        this.ref = new ClassLoaderRef(this, name, new EventBus());
    }

    /** A layer with no name yet, made now, in {@code folder} (none when null). */
    public Layer(FolderRef folder) {
        // Empty name and category, stamped with the current time. Resolving the empty name gives
        // the folder's own path as the file path.
        this(folder, "", "", System.currentTimeMillis(), null);
    }

    // ---- the layer as built from a tree read (AbstractExporter) ----

    /** @param notify whether the views are told */
    public void setName(String name, boolean notify) {
        // Only the layer's name changes; the root element keeps the name it was given at
        // construction.
        this.name = name;
        if (notify) {
            update();
        }
    }

    /** @param size the number of the tree nodes the layer was built from */
    public void setSize(int size) {
    }

    /** @param index the layer's place among its siblings */
    public void setIndex(int index) {
    }

    public void setColor(java.awt.Color color) {
        // The colour is kept under the Color class as key, which is where getColor reads it.
        flags.put(java.awt.Color.class, color);
    }

    /** @param date when the layer was made */
    public void setDate(java.util.Date date) {
    }

    /** @see #setLastUpdate */
    public void setTimestamp(java.util.Date date, boolean notify) {
        setLastUpdate(date, notify);
    }

    /** @see #addLayer */
    public void addChild(Layer layer) {
        addLayer(layer);
    }

    /** @see #addState */
    public void addItem(ActiveState state) {
        addState(state);
    }

    /** @return the folder the layer is in */
    public FolderRef getFolder() {
        return folder;
    }

    /** @return a new layer for the file, in the folder */
    public static Layer create(FolderRef folder, java.nio.file.Path file) {
        // The stamp is the file's last change time, and 0 when the file does not exist.
        return folder.createLayer(String.valueOf(file.getFileName()), "", file.toFile().lastModified(), null);
    }

    /** @return the package whose folder holds the layer (the active one), or null */
    public PackageBase getOwner() {
        PackageBase pkg = AppContext8.getActivePackage();
        // The folders are compared by identity, so only the active package counts, and only when
        // its folder is the very same object.
        return pkg != null && pkg.getFolder() == folder ? pkg : null;
    }

    /** @param active true to make it the active layer and the selected one */
    public void setActive(boolean active) {
        // false changes nothing: a layer that was selected and active stays so.
        if (active) {
            AppContext8.setSelectedLayer(this);
            AppContext8.setActiveLayer(this);
        }
    }

    /** @return its attributes (its settings) */
    public PropertyMap getAttributes() {
        // Returns the same map as getFlags and getPolicy, so a change through any of them is seen
        // by all.
        return flags;
    }

    /** @return what it shares (its settings) */
    public PropertyMap getPolicy() {
        return flags;
    }

    /** Sets an attribute; null takes it away. */
    public void set(AttributeKey key, Object value) {
        // A null value removes the key rather than being stored.
        if (value == null) {
            flags.remove(key);
        } else {
            flags.put(key, value);
        }
    }

    /**
     * Records how the exchange of the layer's file stands.
     *
     * @param notify whether the views are asked to show it
     */
    public void apply(ActionStatus status, boolean notify) {
        // The status is kept under the ActionStatus class as key; getWorkflowState reads it back
        // as text.
        flags.put(ActionStatus.class, status);
        AppContext7 app = AppContext7.getInstance();
        // Without a running application the status is still recorded, but no view is refreshed.
        if (notify && app != null) {
            app.refresh(this);
        }
    }

    /** @return the layer's name */
    public String getName() {
        return name;
    }

    /** @return the category of model it holds */
    public String getCategory() {
        return category;
    }

    /** @return its settings */
    public PropertyMap getFlags() {
        return flags;
    }

    /** @return the layer's root element */
    public ClassLoaderRef getRef() {
        return ref;
    }

    /** @return what makes named elements in the layer */
    public Spec getSpec() {
        return spec;
    }

    /** @return the bus the layer's errors are announced on */
    public EventBus getErrorBus() {
        return errorBus;
    }

    /**
     * Makes named elements below the layer's root element.
     */
    public class Spec {

        /**
         * Makes an element below the layer's root and announces it.
         *
         * @param elementName the element's name
         * @param nonce a number making repeated makes distinct (0 for none)
         * @param errors where errors are announced (the layer's when null)
         * @param details more about the element, or null
         * @return the new element
         */
        public ClassLoaderRef create(String elementName, int nonce, EventBus errors, Object details) {
            // Each element shares the root's bus, so listeners on the root hear about its elements
            // too.
            ClassLoaderRef element = new ClassLoaderRef(Layer.this, elementName, ref.getEventBus());
            ref.add(element);
            // The event fires after the add, so listeners already find the element under the root.
            ref.getEventBus().fire(ModelEvent.STRUCTURE_MODIFIED, ref, false, element);
            return element;
        }
    }

    private static final java.util.concurrent.atomic.AtomicLong NEXT_ID = new java.util.concurrent.atomic.AtomicLong();
    /**
     * incrementAndGet starts at 1, so ids are never 0 and stay distinct across threads within one
     * run.
     */
    private final long id = NEXT_ID.incrementAndGet();
    private LayerModel viewModel;

    /** @return the layer's id, unique in the running program (never 0) */
    public long getId() {
        return id;
    }

    /** @return the model of the layer tree as the views show it, which makes new layers below this one */
    public synchronized LayerModel getViewModel() {
        // Synchronized so that concurrent first callers all get one and the same model.
        if (viewModel == null) {
            viewModel = new LayerModel(this);
        }
        return viewModel;
    }

    // ---- the layer as a target of the context menus: its tree, its state, its flags ----

    private Layer parent;
    private final java.util.List<Layer> layers = new java.util.ArrayList<>();
    private final java.util.List<ActiveState> states = new java.util.ArrayList<>();
    private final java.util.Map<Object, Boolean> displayFlags = new java.util.HashMap<>();
    private Boolean drawn = Boolean.TRUE;
    private Boolean bottom = Boolean.TRUE;
    private Boolean top = Boolean.TRUE;
    private Boolean applyToAll = Boolean.FALSE;
    private Boolean backgroundDrawing = Boolean.FALSE;
    private boolean locked;
    private boolean readOnly;
    /**
     * ~0 sets every bit, so hasPermission answers true for any mask while this value holds.
     */
    private int permissions = ~0;
    private String reference;

    /** @return the layer holding this one, or null for a top layer */
    public Layer getParent() {
        return parent;
    }

    /** Puts a layer into this one (taking it out of no other). */
    public void addLayer(Layer layer) {
        // Duplicates are not checked: adding the same layer twice lists it twice.
        layer.parent = this;
        layers.add(layer);
    }

    public void removeLayer(Layer layer) {
        // The parent link is cleared only when the layer was actually held here.
        if (layers.remove(layer)) {
            layer.parent = null;
        }
    }

    /** Puts an object into this layer. */
    /** @return the layer new items of the layer go into: the layer itself */
    public Layer findLayer(boolean create) {
        return this;
    }

    /** @return the layer items go into when this one can't take them: the active layer */
    public Layer getFallbackLayer() {
        return AppContext8.getActiveLayer();
    }

    /** @return whether the layer holds no item and no layer */
    public boolean isEmpty() {
        return states.isEmpty() && layers.isEmpty();
    }

    /** Adds an item to the layer ({@code select}: it is made the selected one too). */
    public void attach(ActiveState state, boolean select) {
        addState(state);
        if (select) {
            // Selection only; unlike setActive, the active layer is left as it was.
            AppContext8.setSelectedLayer(this);
        }
    }

    /** @see #getViewModel() */
    public LayerModel getModel() {
        return getViewModel();
    }

    public void addState(ActiveState state) {
        // The object's parent is set before it joins the list.
        state.setParent(this);
        states.add(state);
    }

    public void removeState(ActiveState state) {
        if (states.remove(state)) {
            state.setParent(null);
        }
    }

    /** @see #addState */
    public void add(ActiveState state) {
        addState(state);
    }

    // ---- the layer as read from a model archive (ArchiveLoader) ----

    /** @param loader the reader the layer's content comes from */
    public void attach(ExecutionGuard loader) {
    }

    /**
     * Reads an archive's index entry: a count, then that many keys, each with a flag (true: a number follows, false:
     * a text).
     */
    public static PropertyMap readEntryInfo(ByteSource stream, String formatName, String blockName)
            throws java.io.IOException {
        PropertyMap info = new PropertyMap();
        // A count of 0 or less reads no keys. Values keep their kind: an Integer for a number, a
        // String for a text.
        for (int n = stream.readInt(); n > 0; n--) {
            String key = stream.readUTF();
            info.put(key, stream.readBoolean() ? (Object) stream.readInt() : stream.readUTF());
        }
        return info;
    }

    /**
     * Reads an archive written without an index: a layer (named {@code name}, or by the text that comes first when
     * null) made under {@code target}, holding every entry up to the stream's end.
     *
     * @return the layer read
     */
    public static Layer readRaw(ByteSource stream, String formatName, String blockName, Layer parent, String name,
            Object tag, java.awt.Color color, ClassLoaderRef target, boolean parallel, boolean debug,
            boolean skipNameCheck, java.nio.file.Path exportPath, geometry.Ray3 ray, ExtraInfo extraInfo,
            java.io.File snapshotFile, java.util.Map<String, java.util.List<ZipResource>> resources,
            ProgressListener3 listener, FileEntry session, long[] timings, PropertyMap typeCounts,
            java.util.concurrent.atomic.AtomicInteger processed, java.util.concurrent.atomic.AtomicInteger failed,
            Counter counter) throws java.io.IOException {
        // When name is null, the stream must begin with the layer's name.
        String layerName = name != null ? name : stream.readUTF();
        ClassLoaderRef ref = ClassLoaderRef.create(parent, null, null, layerName, tag, color, target, parallel, debug);
        while (stream.available() > 0) {
            // Counts every entry tried, including the one whose null result ends the loop.
            counter.increment();
            if (ArchiveLoader.processEntry(stream, formatName, blockName, exportPath, ray, extraInfo, snapshotFile,
                    resources, parallel, debug, ref, target.getPackage(), null, null, null, listener, timings,
                    typeCounts, processed, failed) == null) {
                break;
            }
        }
        // Answers the layer of the new element made under target, not the parent passed in.
        return ref.getLayer();
    }

    /** @return whether {@code layer} is this layer or lies below it */
    public boolean contains(Layer layer) {
        // Walks up from layer, so a layer contains itself, and null gives false.
        for (Layer l = layer; l != null; l = l.parent) {
            if (l == this) {
                return true;
            }
        }
        return false;
    }

    /** Tells {@code action} of each layer below this one (depth first). */
    public void forEachLayer(java.util.function.Consumer<? super Layer> action) {
        // The walk runs over a copy, so action may add or remove layers here without a
        // ConcurrentModificationException. Each layer is given before the layers below it.
        for (Layer layer : new java.util.ArrayList<>(layers)) {
            action.accept(layer);
            layer.forEachLayer(action);
        }
    }

    /** Tells {@code action} of each object of this layer and the layers below it. */
    public void forEachState(java.util.function.Consumer<? super ActiveState> action) {
        // The objects of this layer come before those of its sub-layers; each list is copied
        // before the walk.
        new java.util.ArrayList<>(states).forEach(action);
        for (Layer layer : new java.util.ArrayList<>(layers)) {
            layer.forEachState(action);
        }
    }

    /** Adds a copy of this layer, with copies of its objects and layers, to {@code target}. */
    public void copyTo(Layer target) {
        if (target == null) {
            return;
        }
        // Only the name, category, stamp and settings carry over. The copy gets a new id and the
        // default display flags, lock, permissions and placement.
        Layer copy = new Layer(folder, name, category, stamp, new PropertyMap(flags));
        // The copy joins target before it is filled, so its objects and sub-layers are added to a
        // layer that already has a parent.
        target.addLayer(copy);
        for (ActiveState state : new java.util.ArrayList<>(states)) {
            state.copyTo(copy);
        }
        for (Layer layer : new java.util.ArrayList<>(layers)) {
            layer.copyTo(copy);
        }
    }

    /** @return what moves objects and layers into this layer */
    public MoveHandler getMoveHandler() {
        return new MoveHandler(this);
    }

    /** @return the id of the layer's entry type ({@link EntryType}, from its category) */
    public int getTypeId() {
        return EntryType.of(category).getId();
    }

    /** @return whether the layer is the user's favourites (its flag "favorites") */
    public boolean isFavorites() {
        return flags.getBoolean("favorites", false);
    }

    @Override
    public boolean isProtected() {
        return flags.getBoolean("protected", false);
    }

    @Override
    public boolean isCollection() {
        return true;
    }

    @Override
    public int checkType(EntryType type) {
        // Answers 1 for a match, and 0 otherwise, null included.
        return type != null && type.matches(this) ? 1 : 0;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /** @param editable false to make the layer read-only */
    public void setEditable(boolean editable) {
        // Only the read-only mark changes; the lock is left alone.
        readOnly = !editable;
    }

    /** @return whether the layer can be changed: neither locked nor read-only */
    public boolean isEditable() {
        return !locked && !readOnly;
    }

    /** @return whether all the permission bits are granted */
    public boolean hasPermission(int bits) {
        // Every requested bit must be set. With permissions 0b0110, bits 0b0010 pass and bits
        // 0b0011 fail; bits 0 always pass.
        return (permissions & bits) == bits;
    }

    /** @return the reference of the layer this one refers to (a linked layer), or null */
    public String getReference() {
        return reference;
    }

    /** @return the file of the layer in its folder, or null when it has no folder */
    public java.nio.file.Path getFilePath() {
        // The file is the layer's name resolved against the folder's path.
        return folder == null || folder.getPath() == null ? null : folder.getPath().resolve(name);
    }

    public Boolean getDrawn() {
        return drawn;
    }

    public Boolean getBottom() {
        return bottom;
    }

    public Boolean getTop() {
        return top;
    }

    public Boolean getApplyToAll() {
        return applyToAll;
    }

    public Boolean getBackgroundDrawing() {
        return backgroundDrawing;
    }

    /** Sets how the layer is drawn. */
    public void setDisplayFlags(Boolean drawn, Boolean bottom, Boolean top, Boolean applyToAll,
            Boolean backgroundDrawing, boolean notify) {
        this.drawn = drawn;
        this.bottom = bottom;
        this.top = top;
        this.applyToAll = applyToAll;
        this.backgroundDrawing = backgroundDrawing;
        if (notify) {
            changed();
        }
    }

    /** Tells {@code action} of each object (feature) of the layer and its sub-layers. */
    public void updateFeatures(java.util.function.Consumer<? super ActiveState> action) {
        forEachState(action);
    }

    @Override
    public java.util.Map<Object, Boolean> getDisplayFlags() {
        return displayFlags;
    }

    /** @return the centre of the layer's objects */
    @Override
    public geometry.Vector3 getPosition() {
        return new geometry.Vector3(getRoot().getCenter());
    }

    @Override
    public org.jogamp.java3d.Bounds getBounds() {
        return null;
    }

    /** @return the bounds of the layer's objects */
    @Override
    public AuxiliaryData getRoot() {
        AuxiliaryData box = new AuxiliaryData();
        // The box is the union of the bounds of every object at any depth.
        forEachState(s -> box.union(s.getRoot()));
        return box;
    }

    /** @return the layer's identifier: its id */
    @Override
    public TargetId getIdentifier() {
        return new TargetId(id);
    }

    // ---- the layer in the reports of its tree (ReportWriter) ----

    /** @return the layer's name as reports show it */
    @Override
    public String getTitle() {
        return getName();
    }

    /** Adds the layer's own entries to a menu: its draw and 3D toggles and its feature options. */
    @Override
    public void fillMenu(MenuModel model, DisplayTarget target) {
        // Menu order: the draw toggles, then the 3D toggles, then the feature options.
        ContextMenus.addDrawnToggles(model.getEntries(), this);
        ContextMenus.add3DToggles(model.getEntries(), this);
        ContextMenus.addFeatureOptions(model.getEntries(), this);
    }

    /** Puts a page into this layer; a page that could not be read (null) is not added. */
    public void addNode(PageNode node) {
        if (node != null) {
            addState(node);
        }
    }

    /** Runs {@code action} on each page held right in this layer. */
    public void forEachNode(java.util.function.Consumer<? super PageNode> action) {
        for (ActiveState state : new java.util.ArrayList<>(states)) {
            // Only objects held right here that are pages; pages in sub-layers are not visited.
            if (state instanceof PageNode node) {
                action.accept(node);
            }
        }
    }

    /** Writes the layer's index entry: the context's header, its name, category, stamp and settings. */
    public void write(SaveContext context) throws java.io.IOException {
        java.io.DataOutputStream out = context.getOutput();
        // The header is written first, because read checks it before anything else.
        context.writeHeader();
        // A null name or category is written as empty text, so it reads back as "" rather than
        // null.
        out.writeUTF(name == null ? "" : name);
        out.writeUTF(category == null ? "" : category);
        out.writeLong(stamp);
        // A count, then key and value pairs, both written as text. A Color key becomes its class's
        // name and a Color value its toString text, so read gives back strings only, and a null
        // value becomes "null".
        out.writeInt(flags.size());
        for (java.util.Map.Entry<Object, Object> e : flags.entrySet()) {
            out.writeUTF(String.valueOf(e.getKey()));
            out.writeUTF(String.valueOf(e.getValue()));
        }
    }

    /** Keys of the map {@link #read} returns. */
    public static final String KEY_NAME = "name", KEY_CATEGORY = "category", KEY_STAMP = "stamp", KEY_FLAGS = "flags";

    /**
     * Reads an index entry {@link #write} wrote.
     *
     * @return its name, category, stamp and settings under {@link #KEY_NAME}, ...
     * @throws java.io.IOException when the header differs from {@code magic} and {@code version}
     */
    public static PropertyMap read(java.io.DataInputStream in, String magic, String version) throws java.io.IOException {
        // The header is checked before any field is read.
        SaveContext.checkHeader(in, magic, version);
        PropertyMap props = new PropertyMap();
        props.put(KEY_NAME, in.readUTF());
        props.put(KEY_CATEGORY, in.readUTF());
        props.put(KEY_STAMP, in.readLong());
        PropertyMap settings = new PropertyMap();
        // Reads the settings in the same count-then-pairs order that write uses.
        for (int i = in.readInt(); i > 0; i--) {
            settings.put(in.readUTF(), in.readUTF());
        }
        props.put(KEY_FLAGS, settings);
        return props;
    }

    /** Runs {@code action} on each layer held right in this one. */
    public void forEachChild(java.util.function.Consumer<? super Layer> action) {
        new java.util.ArrayList<>(layers).forEach(action);
    }

    /** Runs {@code action} on every object and layer under this one, at any depth. */
    public void forEachDescendant(java.util.function.Consumer<? super DisplayTarget> action) {
        // This layer's objects come first. Each sub-layer is given before its own contents.
        new java.util.ArrayList<>(states).forEach(action);
        for (Layer layer : new java.util.ArrayList<>(layers)) {
            action.accept(layer);
            layer.forEachDescendant(action);
        }
    }

    /**
     * @param root a target (a layer, an object)
     * @return the objects of the target: all those under a layer, the object itself, or none
     */
    public static java.util.List<ActiveState> cellsOf(DisplayTarget root) {
        java.util.List<ActiveState> cells = new java.util.ArrayList<>();
        // Any other kind of target, and null, gives an empty list rather than null.
        if (root instanceof Layer) {
            ((Layer) root).forEachState(cells::add);
        } else if (root instanceof ActiveState) {
            cells.add((ActiveState) root);
        }
        return cells;
    }

    /** @return where the layer stands in its tree (the names from the top layer down to it) */
    public LayerLocation getLocation() {
        // addFirst puts the top layer first: C inside B inside A gives A, B, C.
        java.util.LinkedList<String> names = new java.util.LinkedList<>();
        for (Layer l = this; l != null; l = l.parent) {
            names.addFirst(l.getName());
        }
        return new LayerLocation(names);
    }

    /**
     * @param target     a target in the tree
     * @param withParent whether the names of the layers above it are wanted
     * @return the path of the layers holding the target (each name followed by a separator), or nothing
     */
    public String prefixFor(DisplayTarget target, boolean withParent) {
        // holder is the layer directly above target. Targets of any other kind have none, and give
        // "".
        Layer holder = target instanceof Layer ? ((Layer) target).parent
                : target instanceof ActiveState ? ((ActiveState) target).getParent() : null;
        if (!withParent || holder == null) {
            return "";
        }
        // Ends with the separator so the child's title can follow it directly.
        return holder.getLocation().lookup(null) + LayerLocation.SEPARATOR;
    }

    /** Adds a line per object and layer under this one, indented by depth. */
    @Override
    public void writeLines(java.util.List<String> lines, int depth, DisplayTarget root,
            java.util.ArrayList<java.awt.Color> selection, geometry.Ray3 offset) {
        // At depth 0 the children are indented by one tab.
        String indent = "\t".repeat(depth + 1);
        for (DisplayTarget child : children()) {
            lines.add(indent + child.getTitle());
            child.writeLines(lines, depth + 1, root, selection, offset);
        }
    }

    /** Adds a line per object and layer under this one, indented by depth, with their layers' path if asked. */
    @Override
    public void writeTreeLines(java.util.List<String> lines, int depth, DisplayTarget root, geometry.Ray3 offset,
            String indent, boolean withParentNodes) {
        for (DisplayTarget child : children()) {
            String prefix = withParentNodes ? prefixFor(child, true) : "";
            // indent is repeated depth + 1 times: indent "  " at depth 1 gives four spaces.
            lines.add(indent.repeat(depth + 1) + prefix + child.getTitle());
            child.writeTreeLines(lines, depth + 1, root, offset, indent, withParentNodes);
        }
    }

    private java.util.List<DisplayTarget> children() {
        // Objects are listed before layers.
        java.util.List<DisplayTarget> children = new java.util.ArrayList<>(states);
        children.addAll(layers);
        return children;
    }

    // ---- the placement and highlight of the layer (keyframe editor) ----

    private final org.jogamp.vecmath.Matrix4d matrix = identityMatrix();
    /**
     * volatile so that the flag can be read without the lock that guards matrix.
     */
    private volatile boolean highlighted;

    private static org.jogamp.vecmath.Matrix4d identityMatrix() {
        org.jogamp.vecmath.Matrix4d m = new org.jogamp.vecmath.Matrix4d();
        m.setIdentity();
        return m;
    }

    /** @return the placement of the layer in the scene (a copy) */
    public synchronized org.jogamp.vecmath.Matrix4d getMatrix() {
        // Answers a copy, so the placement changes only through setMatrix.
        return new org.jogamp.vecmath.Matrix4d(matrix);
    }

    /** @param m the placement of the layer in the scene (copied; null: the identity) */
    public synchronized void setMatrix(org.jogamp.vecmath.Matrix4d m) {
        // null resets the placement to the identity.
        if (m == null) {
            matrix.setIdentity();
        } else {
            matrix.set(m);
        }
    }

    @Override
    public AppContext6.Account getTransform() {
        return new AppContext6.Account(getMatrix());
    }

    @Override
    public void setTransform(org.jogamp.vecmath.Matrix4d transform) {
        setMatrix(transform);
    }

    @Override
    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        // The views are told even when the value did not change.
        changed();
    }

    /**
     * Shows or hides the layer in every kind of view.
     *
     * @param notify whether the views are told
     */
    public void setShown(boolean shown, boolean notify) {
        setAllViewsVisible(shown, notify);
    }

    /** Tells the views that the layer changed: they redraw it. */
    public void update() {
        changed();
    }

    private boolean dirty;
    private final org.jogamp.vecmath.Vector3f base = new org.jogamp.vecmath.Vector3f();

    /** @return whether the layer was changed since {@link #clearDirty} */
    public boolean isDirty() {
        return dirty;
    }

    public void clearDirty() {
        dirty = false;
    }

    /** @return where the layer's origin lies (the layer's own vector, not a copy) */
    public org.jogamp.vecmath.Vector3f getBase() {
        // This is the live vector, so changing it moves the layer's origin.
        return base;
    }

    /** @return whether a tree node stands for a layer: a container at the top of the containers above it */
    public static boolean isLayer(PathNode node) {
        // A container under another container is not a layer; e.g. a container with no parent, or
        // under a plain node, is one.
        return node != null && node.isContainer() && (node.getParent() == null || !node.getParent().isContainer());
    }

    /** @return the scene object holding the layer: its first state, else that of the layer above it, or null */
    public SceneObject getParentObject() {
        if (!states.isEmpty()) {
            // The first object added comes first.
            return states.get(0);
        }
        // Otherwise the search goes up one layer at a time, up to the top.
        return parent == null ? null : parent.getParentObject();
    }

    /** @return a lookup of the layer's values by name (the name's parts joined: a member of the layer) */
    public KeyedLookup getLookup() {
        // The key is not used. The parts are joined with no separator: "a" and "b" give "ab".
        return (key, parts) -> CellValueReader.read(String.join("", parts), this);
    }

    // ---- the layer as a record: its file, status, notes and dates (the record dialog, the layer table) ----

    private java.util.Date lastUpdate;

    /** @return the attribute under the tag, or null */
    public Object getValue(Tags tag) {
        return flags.get(tag);
    }

    /** @return the attribute under the tag as text, or null */
    public String getString(Tags tag) {
        Object value = flags.get(tag);
        return value == null ? null : value.toString();
    }

    /** @return the package holding the layer (see {@link #getOwner()}) */
    public PackageBase getPackage() {
        return getOwner();
    }

    /** @return when the layer was last recorded, or null */
    public java.util.Date getLastUpdate() {
        return lastUpdate;
    }

    /** @param notify whether the views are asked to show it */
    public void setLastUpdate(java.util.Date date, boolean notify) {
        lastUpdate = date;
        AppContext7 app = AppContext7.getInstance();
        if (notify && app != null) {
            app.refresh(this);
        }
    }

    /** @return how the exchange of the layer's file stands (set by {@link #apply}), or null */
    public String getWorkflowState() {
        Object status = flags.get(ActionStatus.class);
        return status == null ? null : status.toString();
    }

    /** @return the kind of entry the layer is (its category) */
    public EntryType getProcessType() {
        return EntryType.of(category);
    }

    public EntryType getType() {
        return getProcessType();
    }

    public java.util.Date getCreationDate() {
        // A stamp of 0 gives the epoch.
        return new java.util.Date(stamp);
    }

    /** @return when it was last changed, or null when it never was */
    public java.util.Date getModificationDate() {
        return lastUpdate;
    }

    /** @return the number of layers above it */
    public int getLevel() {
        int level = 0;
        // A top layer is at level 0.
        for (Layer l = parent; l != null; l = l.parent) {
            level++;
        }
        return level;
    }

    /** @return its place among the layers of its folder (-1 outside one) */
    public int getPriority() {
        // indexOf also gives -1 when the folder does not list this layer.
        return folder == null ? -1 : folder.getLayers().indexOf(this);
    }

    /** @return whether it may be changed (not locked) */
    public boolean isEnabled() {
        // Read-only does not count here, unlike in isEditable.
        return !locked;
    }

    public String getDescription() {
        return getString(Tags.DESCRIPTION);
    }

    public String getComment() {
        return getString(Tags.COMMENT);
    }

    /** @return its colour (an attribute; grey by default) */
    public java.awt.Color getColor() {
        Object color = flags.get(java.awt.Color.class);
        // A missing value, or one that is not a Color, gives grey.
        return color instanceof java.awt.Color ? (java.awt.Color) color : java.awt.Color.GRAY;
    }

    /** @return its colour as an RGB number */
    public long getColorIndex() {
        // The mask keeps the 24 RGB bits and drops alpha: opaque grey 0xFF808080 gives 0x808080,
        // which is 8421504.
        return getColor().getRGB() & 0xFFFFFFL;
    }

    /** @return its name, category, stamp and settings under {@link #KEY_NAME}, ... (as {@link #read} answers) */
    public PropertyMap toPropertyMap() {
        PropertyMap map = new PropertyMap();
        map.put(KEY_NAME, name);
        map.put(KEY_CATEGORY, category);
        map.put(KEY_STAMP, stamp);
        map.put(KEY_FLAGS, new PropertyMap(flags));
        return map;
    }

    /** @return a layer, in no folder, of a map {@link #toPropertyMap} or {@link #read} made */
    public static Layer fromPropertyMap(PropertyMap map) {
        Object stamp = map.get(KEY_STAMP);
        Object flags = map.get(KEY_FLAGS);
        // The layer gets no folder. A missing or non-numeric stamp becomes 0, and settings that
        // are not a PropertyMap become empty ones. A name or category that is not a String throws
        // ClassCastException.
        return new Layer(null, (String) map.get(KEY_NAME), (String) map.get(KEY_CATEGORY),
                stamp instanceof Number ? ((Number) stamp).longValue() : 0L,
                flags instanceof PropertyMap ? (PropertyMap) flags : null);
    }

    /** @return whether it is the selected layer */
    public boolean isActive() {
        // Compares with the selected layer, not the active one.
        return AppContext8.getSelectedLayer() == this;
    }

    /** @return whether it is drawn in the 3D views (it is unless turned off) */
    public boolean isDrawnIn3D() {
        // An absent flag means drawn.
        return displayFlags.getOrDefault(DrawFlag.DRAWN_IN_3D, Boolean.TRUE);
    }

    /** @return whether it is drawn in the maps (it is unless turned off) */
    public boolean isDrawnInMap() {
        return displayFlags.getOrDefault(DrawFlag.DRAWN_IN_MAP, Boolean.TRUE);
    }

    /** Turns a way of drawing the layer on or off. */
    public void setFlag(DrawFlag flag, boolean value, boolean notify) {
        displayFlags.put(flag, value);
        if (notify) {
            changed();
        }
    }

    /** @return whether it is drawn in the view (as its kind of view draws layers) */
    public boolean isShownIn(BaseView view) {
        // A null view counts as not shown.
        return view != null && (view.is3DMode() ? isDrawnIn3D() : isDrawnInMap());
    }

    private final java.util.List<javafx.util.Pair<?, ?>> choices = new java.util.ArrayList<>();
    private javafx.util.Pair<?, ?> selection;

    /** @return the choices the layer offers (a key and its value each), to add to */
    public java.util.List<javafx.util.Pair<?, ?>> getItems() {
        return choices;
    }

    /** @return the choice made, or null */
    public javafx.util.Pair<?, ?> getSelection() {
        return selection;
    }

    /** @param choice the choice made, or null */
    public void setSelection(javafx.util.Pair<?, ?> choice) {
        selection = choice;
    }

    private EntryInfo entryInfo;

    /** @return the reference of the layer's element (its context: event bus, package) */
    public ClassLoaderRef getContext() {
        return ref;
    }

    public EventBus getEventBus() {
        return ref.getEventBus();
    }

    /** @return the imported file the layer was read from, or null */
    public EntryInfo getEntryInfo() {
        return entryInfo;
    }

    public void setEntryInfo(EntryInfo entryInfo) {
        this.entryInfo = entryInfo;
    }

    /** @return the number of objects in the layer and the layers below it */
    public long getDataSize() {
        long[] count = {0};
        // A one-element array serves as a counter the lambda can change.
        forEachState(state -> count[0]++);
        return count[0];
    }

    /** @return the number of pages held right in this layer */
    public int getNodeCount() {
        int[] count = {0};
        forEachNode(node -> count[0]++);
        return count[0];
    }

    /** @return the bounds of the layer's objects */
    public AuxiliaryData getAuxiliaryData() {
        return getRoot();
    }

    /** @return whether the layer stands for another file (a reference) */
    public boolean isReference() {
        return reference != null;
    }

    public void setColorGroups(boolean colorGroups) {
    }

    /** Runs {@code action} on each group layer below this one. */
    public void forEachGroup(java.util.function.Consumer<? super GroupLayer> action) {
        forEachLayer(layer -> {
            if (layer instanceof GroupLayer group) {
                action.accept(group);
            }
        });
    }

    /** Adds the group layers below this one to {@code groups}. */
    public void collectGroups(java.util.List<Layer> groups) {
        forEachGroup(groups::add);
    }

    /** Tells the views that the layer changed (as {@link #update}). */
    public void refresh() {
        update();
    }

    /** Marks the layer changed or not changed. */
    public void markDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * @param dirty  whether the layer is marked changed
     * @param notify whether the views are told to redraw it
     */
    public void updateView(boolean dirty, boolean notify) {
        // The mark is set before the views are told, so they see the new state.
        markDirty(dirty);
        if (notify) {
            update();
        }
    }

    /** @return the reference of the layer's element, imports go under (as {@link #getRef}) */
    public ClassLoaderRef getTarget() {
        return ref;
    }

    /** Runs {@code action} on each object of the layer and the layers below it. */
    public void forEachShape(java.util.function.Consumer<? super DisplayTarget> action) {
        forEachState(action::accept);
    }
}
