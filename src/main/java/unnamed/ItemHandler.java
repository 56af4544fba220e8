package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the events about the items of the scene (renamed, moved, regrouped, ...) to the panels that show them.
 */
public class ItemHandler {

    /**
     * Copy-on-write lets listeners be walked while others are added.
     */
    private final List<ItemEventListener> listeners = new CopyOnWriteArrayList<>();

    /** @param listener told about each item event from now on */
    public void addListener(ItemEventListener listener) {
        // Null and repeated listeners are ignored, so each one is held once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
