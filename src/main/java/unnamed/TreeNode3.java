package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a {@link NodeGraph}: known by its id, it holds records (lines of a scan) and has child nodes.
 */
public class TreeNode3 {

    private final String id;
    private final List<LineRecord> records;
    private final List<TreeNode3> children = new ArrayList<>();

    /**
     * @param id      the node's id, unique in its graph
     * @param records the records it holds, or null
     */
    public TreeNode3(String id, List<LineRecord> records) {
        this.id = id;
        // The list is kept as given; null means no records.
        this.records = records;
    }

    public String getId() {
        return id;
    }

    public List<LineRecord> getRecords() {
        return records;
    }

    /** @return the number of records held */
    public int getSize() {
        // A null list counts as zero records.
        return records == null ? 0 : records.size();
    }

    /** @return the child nodes (the list itself) */
    public List<TreeNode3> getChildren() {
        // Children are added by changing this list directly.
        return children;
    }
}
