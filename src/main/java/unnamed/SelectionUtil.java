package unnamed;

import java.util.Collection;

/**
 * Helpers over the objects of a selection.
 */
public final class SelectionUtil {

    private SelectionUtil() {
    }

    /** @return the first object of the selection, or null when it is empty */
    public static ActiveState firstNode(Collection<ActiveState> selection) {
        // Which object comes first follows the collection's iteration order; null and empty give
        // null.
        return selection == null || selection.isEmpty() ? null : selection.iterator().next();
    }
}
