package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A reference to a model element of a layer (a group made by an import, for instance): it has a name, the
 * elements added below it, and the {@link EventBus} its changes are announced on.
 */
public class ClassLoaderRef {

    private Layer layer;
    private final String name;
    private final EventBus eventBus;
    private final List<Object> children = new ArrayList<>();
    /**
     * Copy-on-write, so forEachListener walks a snapshot while listeners are added or removed,
     * without locking.
     */
    private final List<Listener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Told when the element's content changed. */
    public interface Listener {
        void onChanged();
    }

    /**
     * @param layer the layer the element is in
     * @param name the element's name
     * @param eventBus where its changes are announced
     */
    public ClassLoaderRef(Layer layer, String name, EventBus eventBus) {
        this.layer = layer;
        this.name = name;
        // A null bus is replaced by a fresh one of its own, so getEventBus never returns null.
        this.eventBus = eventBus == null ? new EventBus() : eventBus;
    }

    /** An element of the tree {@code eventBus}, with no layer yet ({@link #setLayer}); named after its layer. */
    public ClassLoaderRef(EventBus eventBus) {
        // A null name makes getName fall back to the layer's name once a layer is set.
        this(null, null, eventBus);
    }

    public void setLayer(Layer layer) {
        this.layer = layer;
    }

    /** @see #add */
    public void addChild(ClassLoaderRef child) {
        add(child);
    }

    /**
     * Makes the element of a tree node read from an archive: that of {@code layer} when given, else that of a new
     * layer below {@code parent}'s, with {@code info} as its settings and {@code color} as its colour.
     */
    public static ClassLoaderRef create(Layer layer, PropertyMap info, AppContext7 context, String name, Object tag,
            java.awt.Color color, ClassLoaderRef parent, boolean paged, boolean debug) {
        // Context, tag, paged and debug are not used.
        return create(layer, info, name, color, parent);
    }

    /** As the other {@code create}, for a folder of a file read ({@code source}, {@code location}): no tag, no colour. */
    public static ClassLoaderRef create(Layer layer, PropertyMap info, String name, Object tag, java.awt.Color color,
            AppContext7 context, ClassLoaderRef parent, Object source, java.nio.file.Path location) {
        // Only layer, info, name, colour and parent are used.
        return create(layer, info, name, color, parent);
    }

    private static ClassLoaderRef create(Layer layer, PropertyMap info, String name, java.awt.Color color,
            ClassLoaderRef parent) {
        // An existing layer wins: its element is returned, nothing is made, and the parent is not
        // touched.
        if (layer != null) {
            return layer.getRef();
        }
        // Here parent must not be null. Its layer may be null: the new layer then has no folder
        // and is linked only under the parent's element.
        Layer above = parent.getLayer();
        PropertyMap flags = new PropertyMap(info);
        if (color != null) {
            flags.put(java.awt.Color.class, color);
        }
        Layer made = new Layer(above == null ? null : above.getFolder(), name, "", System.currentTimeMillis(), flags);
        if (above != null) {
            above.addLayer(made);
        }
        // The new element is linked under parent even when parent has no layer.
        parent.add(made.getRef());
        return made.getRef();
    }

    /** @return the layer the element is in */
    public Layer getLayer() {
        return layer;
    }

    /** @return the id of the entry type of the element's layer ({@link EntryType#getId()}) */
    public int getTypeCode() {
        // Without a layer the element reports the NULL type's id.
        return layer == null ? EntryType.NULL.getId() : layer.getTypeId();
    }

    /** @return the element's name */
    public String getName() {
        // An explicit name wins. A null name falls back to the layer's, and stays null when there
        // is neither.
        return name == null && layer != null ? layer.getName() : name;
    }

    /** @return where the element's changes are announced */
    public EventBus getEventBus() {
        return eventBus;
    }

    /**
     * @param child an element to add below this one
     */
    public synchronized void add(Object child) {
        // Any object is accepted; only ClassLoaderRef children count as nodes in getNodes.
        children.add(child);
    }

    /** @return the elements below this one */
    public synchronized List<Object> getChildren() {
        // A snapshot: later adds don't show in it, and callers can't change the children through
        // it.
        return Collections.unmodifiableList(new ArrayList<>(children));
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * @return the nodes below this one
     */
    public synchronized List<ClassLoaderRef> getNodes() {
        // Keeps only the ClassLoaderRef children; other objects still count in getCount.
        List<ClassLoaderRef> nodes = new ArrayList<>();
        for (Object child : children) {
            if (child instanceof ClassLoaderRef ref) {
                nodes.add(ref);
            }
        }
        return nodes;
    }

    /**
     * @return what the node stands for in the views: its layer
     */
    public DisplayTarget getTarget() {
        return layer;
    }

    /**
     * @return the number of things the node holds
     */
    public synchronized int getCount() {
        // Counts every child, not only the ClassLoaderRef ones that getNodes returns.
        return children.size();
    }

    /** @return the index of the objects below this element (the element itself answers) */
    public ClassLoaderRef getIndex() {
        return this;
    }

    /** @return the objects of the element's layer and of the elements below it */
    public java.util.stream.Stream<ActiveState> streamStates() {
        // Depth first: this layer's states, then each child's subtree in the order added. The
        // element tree must have no cycles, or this recurses without end.
        List<ActiveState> states = new ArrayList<>();
        if (layer != null) {
            layer.forEachState(states::add);
        }
        // getNodes takes a snapshot under the lock, so children added meanwhile are not walked.
        for (ClassLoaderRef node : getNodes()) {
            node.streamStates().forEach(states::add);
        }
        return states.stream();
    }

    /** @return the package of the element's layer, or null */
    public PackageBase getPackage() {
        return layer == null ? null : layer.getPackage();
    }

    /** @return what takes the objects read under the element in place of its layer: its package's, or null */
    public PackageBase.EntryHandler getHandler() {
        PackageBase pkg = getPackage();
        return pkg == null ? null : pkg.getHandler();
    }

    /** @return the layer the element is in (the root of what was imported under it) */
    public Layer getRootLayer() {
        return layer;
    }

    public void forEachListener(java.util.function.Consumer<? super Listener> action) {
        // Walks a snapshot, so a listener may add or remove listeners while it is being told.
        listeners.forEach(action);
    }

    /** @return the package of the element's layer, or null */
    public PackageBase getPack() {
        return layer != null ? layer.getPackage() : null;
    }

    /** @return the root element of the element's layer (itself when it has no layer) */
    public ClassLoaderRef getRoot() {
        // Falls back to this element when there is no layer or the layer has no element.
        return layer != null && layer.getRef() != null ? layer.getRef() : this;
    }

    /** @return the program's settings, whose directory name a job's trace folder is named after */
    public AppContext3 getContext() {
        return AppContext3.getInstance();
    }
}
