package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;

/**
 * The profile document of the program: a tree of entries ({@link Result}) under a root, shown by the
 * {@link ProfileDialog} in a {@link TreeTable} and written by it as JSON.
 */
public class Document2 {

    private final TreeNode root;

    /** Makes an empty document: a root with a blank entry. */
    public Document2() {
        // The root holds a blank Result, so its fields are written by toJson as well and findNode
        // has to skip it.
        this.root = new TreeNode(new Result("", "", "", null));
    }

    /** @return the root of the entries */
    public TreeNode getRoot() {
        return root;
    }

    /** @return the nodes right under the root */
    public List<TreeNode> getItems() {
        List<TreeNode> items = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            // Only TreeNode children are listed; other node types under the root are left out.
            if (root.getChildAt(i) instanceof TreeNode node) {
                items.add(node);
            }
        }
        return items;
    }

    /**
     * @param key the key of an entry
     * @return the node of the entry with that key, or the root when there is none
     */
    public TreeNode findNode(String key) {
        // When keys repeat, the first match in this enumeration's order is returned.
        Enumeration<javax.swing.tree.TreeNode> nodes = root.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            Object node = nodes.nextElement();
            // The root is never returned as a match. A key that is not found returns the root, not
            // null.
            if (node != root && node instanceof TreeNode n && n.getValue() instanceof Result r
                    && r.getKey().equals(key)) {
                return n;
            }
        }
        return root;
    }

    /** @param table the table showing the document */
    public void bindTable(TreeTable table) {
    }

    /**
     * Writes the entries as a JSON object: each entry with its fields and the entries under it.
     *
     * @param writer where to write
     */
    public void write(JsonWriter writer) {
        writer.writeObject(toJson(root).build());
    }

    private JsonObjectBuilder toJson(TreeNode node) {
        JsonObjectBuilder object = Json.createObjectBuilder();
        if (node.getValue() instanceof Result r) {
            // The JSON builder throws NullPointerException on a null value, so key, name and
            // description must all be non-null.
            object.add("key", r.getKey()).add("name", r.getName()).add("description", r.getDescription())
                    .add("favorite", r.isFavorite());
        }
        JsonArrayBuilder children = Json.createArrayBuilder();
        for (int i = 0; i < node.getChildCount(); i++) {
            if (node.getChildAt(i) instanceof TreeNode child) {
                children.add(toJson(child));
            }
        }
        // Every node gets a children array, and it is empty for a leaf.
        return object.add("children", children);
    }

    /**
     * A project of the program: it keeps its own copy of the profile entries as its model.
     */
    public static class Project {

        /**
         * Each project gets its own document, shared with no other project.
         */
        private final Document2 model = new Document2();

        /** @return the project's model */
        public Document2 getModel() {
            return model;
        }
    }
}
