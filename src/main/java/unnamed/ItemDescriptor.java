package unnamed;

import java.util.EventListener;
import java.util.Map;

/** A named, ordered item with a state, which tells whether its texts are valid and which listeners it has. */
public interface ItemDescriptor {

    /**
     * The interface only reads an item; it offers nothing that changes one.
     */
    EntryCategory getState();

    boolean isValid();

    Map<String, EventListener> getListeners();

    String getName();

    int getOrder();
}
