package unnamed;

import java.util.EventListener;

/**
 * Told about the changes of an {@link ItemListModel}: its list was changed or rebuilt, a node was inserted, a node
 * was toggled.
 */
public interface ListModelListener extends EventListener {

    void nodeChanged(EventPayload event);

    void nodeInserted(EventPayload event);

    void nodeToggled(EventPayload event);
}
