package unnamed;

/**
 * An element of the workspace's arrangement: a group of elements or a link, placed relative to an anchor.
 */
public class Element {

    private final String name;

    public Element(String name) {
        // A null name becomes empty, so toString never returns null.
        this.name = name == null ? "" : name;
    }

    @Override
    public String toString() {
        return name;
    }
}
