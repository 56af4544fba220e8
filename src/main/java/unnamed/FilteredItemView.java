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
        // Copied, so later changes to the given collection do not show in the view.
        this.items = new ArrayList<>(items);
    }

    /** @return the items the view shows */
    public List<DeviceInfo> getItems() {
        // This is the live list: reload refills it in place, so a caller holding it sees the new
        // items.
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

    /** @return the view's clipboard */
    public ItemClipboard getClipboard() {
        return clipboard;
    }

    /** Shows an item again as it is now. */
    public void refresh(DeviceInfo item) {
        for (java.util.function.Consumer<DeviceInfo> listener : refreshListeners) {
            listener.accept(item);
        }
    }

    // ---- as a tab of an item window (MainWindow3) uses the view ----

    private java.awt.Component window;
    private java.util.function.Predicate<Body> filter;
    private ItemUtil root;
    private ItemModel model;

    /**
     * A view over the items of a project that pass a filter; it lists them once given their container
     * ({@link #setRoot}).
     *
     * @param project the project
     * @param window the window the view's tab is in
     * @param filter which items the view lists (null: all)
     */
    public FilteredItemView(AppContext project, java.awt.Component window, java.util.function.Predicate<Body> filter) {
        // Starts empty; the items appear only once setRoot reads the container.
        this(java.util.Collections.<DeviceInfo>emptyList());
        this.window = window;
        this.filter = filter;
        this.model = new ItemModel(filter);
    }

    /** @return the window the view's tab is in, or null */
    public java.awt.Component getWindow() {
        return window;
    }

    /** @param root the container whose items the view lists; they are read now */
    public void setRoot(ItemUtil root) {
        this.root = root;
        reload();
    }

    /** Reads the items of the container again; the item holders index them anew. */
    public void reload() {
        // Does nothing until a model exists, which a view built from a plain collection only gets
        // through getModel.
        if (model != null) {
            model.load(root);
            items.clear();
            items.addAll(model.getItems());
            // Marked only after the list is refilled, so the holders index the new items.
            ConfigHolder2.markIndexDirty();
        }
    }

    /** @return the items the view lists (with its filter) */
    public ItemModel getModel() {
        if (model == null) {
            // Created on first use for views built from a plain collection.
            model = new ItemModel(filter);
        }
        return model;
    }

    /** @param table the table that shows the view */
    public void setTable(ItemTable table) {
    }

    /** @param consumer given each item the view lists */
    public void visitItems(java.util.function.Consumer<Body> consumer) {
        // Walks the model's items, which need not be the list getItems returns.
        for (Body item : getModel().getItems()) {
            consumer.accept(item);
        }
    }
}
