package unnamed;

/**
 * A node of the schedule window's log and trees: it has a name and entries, and may be executable (an action).
 */
public class NodeData {

    private String name = "";
    private final ItemData entries = new ItemData("");

    public NodeData() {
    }

    public NodeData(String name) {
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    /** @return the node's entries */
    public ItemData getEntries() {
        return entries;
    }

    /** @return whether the node can be executed (an {@link ActionItem}) */
    public boolean isExecutable() {
        return false;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Links the node to a camera sequence; a plain node takes no part in one, so nothing changes. */
    public void attach(CameraSequence sequence) {
    }

    /** Unlinks the node from a camera sequence; a plain node takes no part in one, so nothing changes. */
    public void detach(CameraSequence sequence) {
    }
}
