package unnamed;

/**
 * A cell of an item container: one kind ({@link ColorType}) of its contents, with its root group.
 */
public class Cell {

    private final DirNode rootDir;

    public Cell(ColorType type) {
        // The root group takes the enum constant's name, so each kind's group is named
        // differently.
        this.rootDir = new DirNode(type.name());
    }

    /** @return the group new items go into */
    public DirNode getRootDir() {
        return rootDir;
    }

    /** Marks the cell's contents as read again. */
    public void refresh() {
    }

}
