package unnamed;

/** What the items made of a model's scene nodes share. */
public final class SceneNodeSupport {

    private SceneNodeSupport() {
    }

    /**
     * Hands a node's attributes to the item made of it, as properties it has not got yet, and has the item take its
     * properties.
     */
    public static void apply(DeviceInfo item, PropertyMap attributes) {
        PropertyMap properties = item.getProperties();
        // putIfAbsent keeps the item's own values; an attribute only fills a key the item lacks.
        attributes.forEach(properties::putIfAbsent);
        // The merge comes first, so the item applies its properties with the attributes already
        // in.
        item.applyProperties(null);
    }
}
