package unnamed;

/**
 * The layer tree of a package folder as its views show it: makes new layers below a parent layer, in the folder
 * and of the category of the layer the model belongs to.
 */
public class LayerModel {

    private final Layer owner;

    /**
     * @param owner the layer the model belongs to
     */
    public LayerModel(Layer owner) {
        this.owner = owner;
    }

    /** @return what tells the scene's listeners of the changes of the layer's items */
    public AppContext9 getDispatcher() {
        return AppContext9.getInstance();
    }

    /**
     * Makes a layer below a parent layer: the model's own layer or one below it. The caller adds it to the
     * package's folder.
     *
     * @param name the new layer's name
     * @param nonce a number making repeated makes distinct (0 for none)
     * @param parentId the id of the parent layer (0, or an id not in the model's tree, for a top layer)
     * @param flags the new layer's settings, or null
     * @return the new layer's root element
     */
    public ClassLoaderRef create(String name, int nonce, long parentId, PropertyMap flags) {
        // The id is the current time plus the nonce, so two makes in the same millisecond get
        // distinct ids only through different nonces.
        Layer layer = new Layer(owner.getFolder(), name, owner.getCategory(), System.currentTimeMillis() + nonce,
                flags);
        // This is a one-element array so that the lambda below can set the parent it finds.
        Layer[] parent = {owner.getId() == parentId ? owner : null};
        if (parent[0] == null && parentId != 0) {
            owner.forEachLayer(l -> {
                // The first layer found with the id is kept, and later matches never overwrite it.
                if (parent[0] == null && l.getId() == parentId) {
                    parent[0] = l;
                }
            });
        }
        // When no parent is found, the layer is left unattached as a top layer.
        if (parent[0] != null) {
            parent[0].addLayer(layer);
        }
        return layer.getRef();
    }

    /** @return the dispatcher of the model's events (see {@link #getDispatcher}) */
    public AppContext9 getEvents() {
        return getDispatcher();
    }
}
