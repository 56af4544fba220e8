package unnamed;

import java.util.List;

/** The items of the {@link ItemManager} an event is about. */
public class TableEvent {

    private final List<ItemRecord> items;

    public TableEvent(List<ItemRecord> items) {
        // An unmodifiable copy: later changes to the caller's list are not seen, and a null item
        // throws NullPointerException.
        this.items = List.copyOf(items);
    }

    public List<ItemRecord> getItems() {
        return items;
    }
}
