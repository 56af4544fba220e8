package unnamed;

/**
 * How an item is added to a package's tree: shown, locked, printed.
 */
public class ItemFlags {

    /**
     * The fields are final, so a set of flags never changes once made.
     */
    public final boolean visible;
    public final boolean locked;
    public final boolean printable;

    public ItemFlags(boolean visible, boolean locked, boolean printable) {
        this.visible = visible;
        this.locked = locked;
        this.printable = printable;
    }
}
