package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of entries of the schedule (a schedule, a group of placed objects, the entries of a node).
 */
public class ItemData {

    private String name;
    private final List<Object> items = new ArrayList<>();

    public ItemData(String name) {
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    /**
     * @return the entries (the list itself)
     */
    public List<Object> getItems() {
        return items;
    }

    public void add(Object item) {
        items.add(item);
    }

    public boolean remove(Object item) {
        return items.remove(item);
    }

    /**
     * @return the number of entries
     */
    public int count() {
        return items.size();
    }

    @Override
    public String toString() {
        return name;
    }
}
