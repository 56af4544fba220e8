package unnamed;

/** An item of the {@link ItemManager}: an object of the views and whether it is shown. */
public class ItemRecord {

    private final DisplayTarget id;
    /**
     * volatile makes a change on one thread seen by readers on others. An item starts out shown.
     */
    private volatile boolean visible = true;

    /** @param id the object */
    public ItemRecord(DisplayTarget id) {
        this.id = id;
    }

    public DisplayTarget getId() {
        return id;
    }

    public boolean isVisible() {
        return visible;
    }
}
