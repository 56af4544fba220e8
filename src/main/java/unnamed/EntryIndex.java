package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The items of an import report, by category.
 */
public class EntryIndex {

    /**
     * An EnumMap iterates in declaration order, which is the report's order.
     */
    private final Map<EntryCategory, List<Descriptor>> entries = new EnumMap<>(EntryCategory.class);

    /**
     * @param category a category
     * @param item an item of it
     */
    public synchronized void add(EntryCategory category, Descriptor item) {
        // A category's list is created at its first item.
        entries.computeIfAbsent(category, c -> new ArrayList<>()).add(item);
    }

    /**
     * @param category a category
     * @return its items (empty when none)
     */
    public synchronized List<Descriptor> getEntries(EntryCategory category) {
        List<Descriptor> list = entries.get(category);
        // An unmodifiable copy, so callers can read it outside the lock while items are still
        // added.
        return list == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(list));
    }

    /** @return the number of items not left out, over all categories */
    public synchronized int count() {
        int n = 0;
        for (List<Descriptor> list : entries.values()) {
            for (Descriptor d : list) {
                // Ignored items stay in their lists; they are left out only of this count.
                if (!d.isIgnored()) {
                    n++;
                }
            }
        }
        return n;
    }
}
