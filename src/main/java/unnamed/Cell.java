package unnamed;

/**
 * A cell of an item container: one kind ({@link ColorType}) of its contents, with its root group.
 */
public class Cell {

    private final ColorType type;
    private final DirNode rootDir;

    public Cell(ColorType type) {
        this.type = type;
        this.rootDir = new DirNode(type.name());
    }

    public ColorType getType() {
        return type;
    }

    /** @return the group new items go into */
    public DirNode getRootDir() {
        return rootDir;
    }

    /** Marks the cell's contents as read again. */
    public void refresh() {
    }

}
