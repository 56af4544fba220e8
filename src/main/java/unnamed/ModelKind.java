package unnamed;

/**
 * The kinds of model a layer of a package holds, each with its name and category.
 */
public enum ModelKind {
    /** Tags grouping the entries of an import. */
    TagElements("TagElements", "Tags");

    private final String name;
    private final String category;

    ModelKind(String name, String category) {
        this.name = name;
        this.category = category;
    }

    /** @return the kind's name */
    public String getName() {
        return name;
    }

    /** @return the category the kind belongs to */
    public String getCategory() {
        return category;
    }

    /**
     * One list per constant, shared by every user of that kind; copy-on-write so it can be walked
     * while tables register.
     */
    private final java.util.List<ModelTreeTable> tables = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * @return a tree of the kinds of model: a root node and a node for each kind
     */
    public ModelNode getFourthRoot() {
        TreeNode root = new TreeNode();
        for (ModelKind kind : values()) {
            // One child per kind, in declaration order, whichever kind the tree is asked of.
            root.add(new TreeNode(kind));
        }
        return root;
    }

    /** @param table a table shown again when the kinds change */
    public void register(ModelTreeTable table) {
        // Null tables and tables already registered are ignored.
        if (table != null && !tables.contains(table)) {
            tables.add(table);
        }
    }
}
