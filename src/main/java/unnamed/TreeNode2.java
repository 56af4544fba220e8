package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * A node of a loaded file's tree: a name, properties, child nodes and any data. A tagged file's nodes also record
 * where each tag's value lies ({@link TagRange}).
 */
public class TreeNode2 {

    private TreeNode2 parent;
    private Object data;
    private String name;
    private PropertyMap properties;
    /**
     * Both lists are final; clear and copyFrom change only their contents.
     */
    private final List<TreeNode2> children = new ArrayList<>();
    private final List<TagRange> ranges = new ArrayList<>();

    public TreeNode2() {
    }

    public TreeNode2(TreeNode2 parent, Object data) {
        this.parent = parent;
        this.data = data;
    }

    public TreeNode2 getParent() {
        return parent;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** @return the node's data as {@code type}, or null when it is of another type */
    public <D> D dataAs(Class<D> type) {
        // A null data gives null for every type.
        return type.isInstance(data) ? type.cast(data) : null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    public void setProperties(PropertyMap properties) {
        this.properties = properties;
    }

    /** @see #getProperties() */
    public PropertyMap getProps() {
        return properties;
    }

    /**
     * Stays null until the first addEntry, so getEntries can return null rather than an empty
     * list.
     */
    private List<ActiveState> entries;

    /** @return the objects read under the node, or null when none were */
    public List<ActiveState> getEntries() {
        return entries;
    }

    /** Adds an object read under the node. */
    public void addEntry(ActiveState state) {
        if (entries == null) {
            entries = new ArrayList<>();
        }
        entries.add(state);
    }

    /** @see #getEntries() */
    public List<ActiveState> getLeaves() {
        return entries;
    }

    private final List<BaseSceneNode> subNodes = new ArrayList<>();

    /** @return the scene nodes read under the node, whose objects become its entries */
    public List<BaseSceneNode> getSubNodes() {
        return subNodes;
    }

    public void addSubNode(BaseSceneNode subNode) {
        subNodes.add(subNode);
    }

    /** What the user chose for a node: whether it is taken in. */
    public record Attributes(boolean isChecked) {
    }

    /**
     * Nodes start checked.
     */
    private Attributes attributes = new Attributes(true);

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    /** @param expanded whether the node is shown open */
    public void setExpanded(boolean expanded) {
    }

    /** @return the names from the root down to this node, joined by '/' */
    public String getPath() {
        // A null name shows as "null". A root "a" with a child "b" gives "a/b".
        return parent == null ? String.valueOf(name) : parent.getPath() + "/" + name;
    }

    public List<TreeNode2> getChildren() {
        return children;
    }

    public void addChild(TreeNode2 child) {
        // The child is re-parented but stays in any list it was already in.
        child.parent = this;
        children.add(child);
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public boolean hasOnlyChild() {
        return children.size() == 1;
    }

    public TreeNode2 getChild(int index) {
        // Past the end gives null; a negative index still throws from the list.
        return index < children.size() ? children.get(index) : null;
    }

    /** @return the node's data, which tags it */
    public Object getTag() {
        return data;
    }

    /** @param loaded whether the entries below the node are all read */
    public void setLoaded(boolean loaded) {
    }

    /** Runs {@code action} on this node and every node below it, depth first. */
    public void visit(Consumer<? super TreeNode2> action) {
        action.accept(this);
        // Iterating over a copy lets the action add or remove children of the node being visited.
        for (TreeNode2 child : new ArrayList<>(children)) {
            child.visit(action);
        }
    }

    /** @see #visit */
    public void forEach(Consumer<? super TreeNode2> action) {
        visit(action);
    }

    public void addRange(TagRange range) {
        ranges.add(range);
    }

    /** @return the last range recorded for {@code tag} in this node, or null */
    private TagRange rangeOf(Tag tag) {
        // Searching from the end means a tag recorded twice yields its latest range. Tags are
        // matched by identity.
        for (int i = ranges.size() - 1; i >= 0; i--) {
            if (ranges.get(i).tag() == tag) {
                return ranges.get(i);
            }
        }
        return null;
    }

    /** @return where the value of {@code tag} starts, -1 when the node holds no such tag */
    public long getLong(Tag tag) {
        TagRange range = rangeOf(tag);
        // -1 marks a missing range, so a start of 0 stays distinct.
        return range == null ? -1 : range.start();
    }

    public NodeInfo getInfo(Tag tag) {
        TagRange range = rangeOf(tag);
        // Length is end minus start: start 10 and end 25 give 15. With no range, both start and
        // length are -1.
        return range == null ? new NodeInfo(tag, -1, -1) : new NodeInfo(tag, range.start(), range.end() - range.start());
    }

    /** @return how many ranges of {@code tag} this node (and, when {@code deep}, every node below it) holds */
    public long count(Tag tag, boolean deep) {
        // Counts ranges, not nodes, so a node holding the tag twice adds 2.
        long n = ranges.stream().filter(r -> r.tag() == tag).count();
        if (deep) {
            for (TreeNode2 child : children) {
                n += child.count(tag, true);
            }
        }
        return n;
    }

    /** @return how many child nodes (every node below, when {@code deep}) match {@code test} */
    public long countMatching(Predicate<? super TreeNode2> test, boolean deep) {
        // This node itself is never tested, only the nodes below it.
        long n = 0;
        for (TreeNode2 child : children) {
            if (test.test(child)) {
                n++;
            }
            if (deep) {
                n += child.countMatching(test, true);
            }
        }
        return n;
    }

    /** @return the first node holding {@code tag}: this node or a child, or any node below with {@code DFS} */
    public TreeNode2 find(Tag tag, TraversalMode mode) {
        // This node is checked before any child, in both modes.
        if (rangeOf(tag) != null) {
            return this;
        }
        for (TreeNode2 child : children) {
            // With DFS, a child's whole subtree is searched before the next child; otherwise only
            // the child's own ranges are checked.
            TreeNode2 found = mode == TraversalMode.DFS ? child.find(tag, mode) : child.rangeOf(tag) != null ? child : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public boolean contains(Tag tag, TraversalMode mode) {
        return find(tag, mode) != null;
    }

    /** Forgets the node's ranges and children. */
    public void clear() {
        // Name, data, properties, entries and sub-nodes are kept.
        ranges.clear();
        children.clear();
    }

    /** Takes the ranges and children of {@code other}. */
    public void copyFrom(TreeNode2 other) {
        // Clearing first makes this a replace, not a merge. copyFrom(this) therefore leaves the
        // node empty.
        clear();
        ranges.addAll(other.ranges);
        for (TreeNode2 child : other.children) {
            // addChild sets each child's parent to this node, while other still lists them. Both
            // nodes then hold the same children.
            addChild(child);
        }
    }

    @Override
    public String toString() {
        // Nodes without a name show their ranges instead.
        return name != null ? name : ranges.toString();
    }
}
