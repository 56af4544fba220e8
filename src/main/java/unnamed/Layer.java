package unnamed;

/**
 * A layer of a package folder: holds the model of one kind (its root element), the way to make named elements in
 * it, and the bus its errors are announced on.
 */
public class Layer {

    private final FolderRef folder;
    private final String name;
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
        this.flags = flags == null ? new PropertyMap() : flags;
        this.ref = new ClassLoaderRef(this, name, new EventBus());
    }

    /** @return the folder the layer is in */
    public FolderRef getFolder() {
        return folder;
    }

    /** @return the layer's name */
    public String getName() {
        return name;
    }

    /** @return the category of model it holds */
    public String getCategory() {
        return category;
    }

    /** @return its time stamp */
    public long getStamp() {
        return stamp;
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
            ClassLoaderRef element = new ClassLoaderRef(Layer.this, elementName, ref.getEventBus());
            ref.add(element);
            ref.getEventBus().fire(ModelEvent.STRUCTURE_MODIFIED, ref, false, element);
            return element;
        }
    }
}
