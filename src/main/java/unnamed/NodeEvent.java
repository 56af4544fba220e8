package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * An event about a node of the scene's tree (added, removed, renamed, ...), with named values.
 */
public class NodeEvent {

    private Object node;
    /**
     * Values by key; setValue with a key already present replaces the earlier value.
     */
    private final Map<String, Object> values = new HashMap<>();

    public NodeEvent() {
    }

    /** @return the node the event is about */
    public Object getNode() {
        return node;
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }
}
