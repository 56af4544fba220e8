package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A group (folder) of a cell that imported items are put in; groups nest.
 */
public class DirNode {

    private final List<Body> items = new ArrayList<>();

    /**
     * The name is not stored.
     */
    public DirNode(String name) {
    }

    /**
     * This is locked together with getItems. getItems hands out a copy, so callers can iterate
     * while items are still being added.
     */
    public synchronized void addItem(Body item) {
        items.add(item);
    }

    public synchronized List<Body> getItems() {
        return new ArrayList<>(items);
    }
}
