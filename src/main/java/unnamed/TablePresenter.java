package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import lombok.val;

/**
 * The controller of the table model, manages entries in the presented list.
 * When entries are added or deleted, the registered listeners are notified.
 * Visibility changes of items are passed on to the item manager.
 */
public class TablePresenter
      implements
      TableEventListener {
    private static final String[] names;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int partLength = 20;
        int position = -1;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength)
                  .toCharArray();
            int index = 0;
            // each character is masked with a fixed seed and a 7-step key
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 37;
                        break;
                    case 1:
                        key = 83;
                        break;
                    case 2:
                        key = 53;
                        break;
                    case 3:
                        key = 62;
                        break;
                    case 4:
                        key = 6;
                        break;
                    case 5:
                        key = 68;
                        break;
                    default:
                        key = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (3 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position >= dataLength) {
                break;
            }
            // the next character holds the length of the following part
            partLength = data.charAt(position);
        }
        names = decoded;
    }

    private AttributeStore registry = new AttributeStore();
    protected final List<TableEntry> entries = new ArrayList<>();
    List<ModelListener> listeners = new ArrayList<>();

    public TablePresenter() {
    }

    /**
     * Create the model with a set of initial entries.
     *
     * @param items - items rendered in this view.
     */
    public TablePresenter(List<ItemRecord> items) {
        this();
        setItems(items);
    }

    /**
     * Builds a new tree from the current entries: an empty root node with one
     * child node per entry.
     *
     * @return the new tree.
     */
    public TreeNode buildTree() {
        var tree = new TreeNode();
        tree.setValue(new NodeValue(null));
        if (!CollectionUtils.isEmpty(entries)) {
            for (val entry : entries) {
                val node = new TreeNode();
                tree.addChild(node);
                node.setValue(new NodeValue(entry));
            }
        }
        return tree;
    }

    public void setItems(List<ItemRecord> items) {
        entries.clear();
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        for (val item : items) {
            entries.add(new TableEntry(this, item));
        }
    }

    public void addListener(@NotNull ModelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NotNull ModelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Logs the failure and leaves the entries as they are.
     *
     * @param event - the event causing the trouble.
     */
    @Override
    public void onFailure(TableEvent event) {
        Log.logger.error(names[0]);
    }

    @Override
    public void onItemsAdded(TableEvent event) {
        event.getItems().forEach(item -> {
            if (getEntries().stream()
                  .noneMatch(entry -> entry.getTarget() == item.getId())) {
                entries.add(new TableEntry(this, item));
            }
        });
        notifyListeners();
    }

    public List<TableEntry> getEntries() {
        return entries;
    }

    @Override
    public void onItemsRemoved(TableEvent event) {
        event.getItems().forEach(item -> {
            TableEntry rem = null;
            val iter = getEntries().iterator();
            while (iter.hasNext()) {
                val entry = iter.next();
                if (entry.getTarget() == item.getId()) {
                    rem = entry;
                    break;
                }
            }
            entries.remove(rem);
        });
        notifyListeners();
    }

    @Override
    public void onItemsChanged(TableEvent event) {
        event.getItems().forEach(item -> {
            if (item.isVisible()) {
                ItemManager.get().enable(item.getId());
            } else {
                ItemManager.get().disable(item.getId());
            }
        });
    }

    public TableEntry findEntry(@NotNull DisplayTarget target) {
        if (entries == null) {
            return null;
        }
        for (val e : entries) {
            if (e.getTarget() == target) {
                return e;
            }
        }
        return null;
    }

    @Override
    public void onUpdateFailed(TableEvent event) {
        Log.logger.error(names[1]);
        notifyListeners();
    }

    void notifyListeners() {
        val context = new RefreshContext(false).withEntries(entries);
        listeners.forEach(listener -> listener.onRefresh(context));
    }

    public AttributeStore getRegistry() {
        return registry;
    }
}
