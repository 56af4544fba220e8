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
}
