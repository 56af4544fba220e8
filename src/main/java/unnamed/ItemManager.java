package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * The items the tables of a {@link TablePanel} list: objects of the views, each shown or not. Its listeners are
 * told of the items added, removed and changed.
 */
public class ItemManager {

    /**
     * There is one shared instance, and get() always returns it.
     */
    private static final ItemManager INSTANCE = new ItemManager();

    /**
     * Copy-on-write lets the items be walked by getItems and fire while others are added.
     */
    private final List<ItemRecord> items = new CopyOnWriteArrayList<>();
    private final List<TableEventListener> listeners = new CopyOnWriteArrayList<>();

    public static ItemManager get() {
        return INSTANCE;
    }

    /** @return the items (a copy of the list) */
    public List<ItemRecord> getItems() {
        return new ArrayList<>(items);
    }

    public void register(TableEventListener listener) {
        // A listener registered twice is told only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void add(ItemRecord item) {
        items.add(item);
        // The event holds only the new item.
        fire(TableEventListener::onItemsAdded, List.of(item));
    }

    /** Tells the listeners that the items changed (their visibility is then passed on). */
    public void fireChanged() {
        // The event holds a copy of all the items, not only the changed ones.
        fire(TableEventListener::onItemsChanged, getItems());
    }

    /** Shows an item's object in the views. */
    public void enable(DisplayTarget target) {
        // The first argument is the visibility. enable and disable both pass true as the second.
        target.setAllViewsVisible(true, true);
    }

    /** Hides an item's object in the views. */
    public void disable(DisplayTarget target) {
        target.setAllViewsVisible(false, true);
    }

    private void fire(BiConsumer<TableEventListener, TableEvent> call, List<ItemRecord> changed) {
        TableEvent event = new TableEvent(changed);
        for (TableEventListener listener : listeners) {
            // A failing listener is logged and told through onUpdateFailed, and the listeners
            // after it are still called.
            try {
                call.accept(listener, event);
            } catch (RuntimeException e) {
                Log.logger.error("Table listener failed", e);
                listener.onUpdateFailed(event);
            }
        }
    }
}
