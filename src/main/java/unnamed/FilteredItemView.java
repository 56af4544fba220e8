package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A view over the items of the project that one tab of the main window lists; the item holders go through the
 * views to find the items loaded.
 */
public class FilteredItemView {

    private final List<DeviceInfo> items;

    /** @param items the items the view shows */
    public FilteredItemView(Collection<? extends DeviceInfo> items) {
        this.items = new ArrayList<>(items);
    }

    /** @return the items the view shows */
    public List<DeviceInfo> getItems() {
        return items;
    }

    // ---- as the items' context menus use the view ----

    private Object source;
    private final ItemClipboard clipboard = new ItemClipboard();
    private final List<java.util.function.Consumer<DeviceInfo>> refreshListeners =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    /** @return where the view's items come from (a provider may offer their menus), or null */
    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    /** @return the view's clipboard */
    public ItemClipboard getClipboard() {
        return clipboard;
    }

    /** @param listener told of each item the view shows again */
    public void addRefreshListener(java.util.function.Consumer<DeviceInfo> listener) {
        refreshListeners.add(listener);
    }

    /** Shows an item again as it is now. */
    public void refresh(DeviceInfo item) {
        for (java.util.function.Consumer<DeviceInfo> listener : refreshListeners) {
            listener.accept(item);
        }
    }
}
