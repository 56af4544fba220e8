package unnamed;

/** The data of a locator node of a tagged file: the image item it locates. */
public class MetaNode {

    /**
     * Set once; the node always locates the same item.
     */
    private final ImageItem item;

    public MetaNode(ImageItem item) {
        this.item = item;
    }

    public ImageItem getItem() {
        return item;
    }
}
