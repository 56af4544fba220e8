package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The items an item view shows: those of its root container that pass its filter.
 */
public class ItemModel {

    private final List<Body> items = new ArrayList<>();
    private final Predicate<Body> filter;

    public ItemModel(Predicate<Body> filter) {
        this.filter = filter;
    }

    /** Reads the items of the container's cells that pass the filter. */
    public synchronized void load(ItemUtil root) {
        // The list is cleared first, so a null root leaves the model empty rather than holding the
        // previous items.
        items.clear();
        if (root == null) {
            return;
        }
        // Items are gathered cell by cell, in ColorType order, from the root directory of each
        // cell.
        for (ColorType type : ColorType.values()) {
            for (Body item : root.getCell(type).getRootDir().getItems()) {
                // A null filter keeps every item.
                if (filter == null || filter.test(item)) {
                    items.add(item);
                }
            }
        }
    }

    /**
     * This is synchronized with load and returns a copy, so a caller never sees a load half done.
     */
    public synchronized List<Body> getItems() {
        return new ArrayList<>(items);
    }
}
