package unnamed;

/**
 * The tree of a package's items: new items are added below a node of it.
 */
public class ItemTree {

    /**
     * Adds {@code item} below {@code parent} with the given flags.
     *
     * @param select whether the item is selected once added
     * @param index the place among the parent's children (-1: last)
     * @param undo the undo record the addition joins, or null
     */
    public void add(ActiveState item, ClassLoaderRef parent, ItemFlags flags, boolean select, int index, Object undo) {
        // The flags are set before the item is attached, so they are already on the item when the
        // parent gets it.
        item.setFlags(flags);
        // With a null parent the item is only flagged, and selected if asked, but attached
        // nowhere.
        if (parent != null) {
            parent.add(item);
        }
        if (select) {
            AppContext8.getInstance().select(item);
        }
    }
}
