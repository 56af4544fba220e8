package unnamed;

/**
 * An item of a list (the lists of {@code ItemListDialog}: the environment and the files, {@link FileItem}); a point
 * conversion ({@link Config#apply}) may be given one.
 */
public interface ListItem {

    /** @return the configuration the item belongs to, or null */
    default Config getConfig() {
        return null;
    }

    /** @return whether the item stands for the same thing as the other */
    default boolean matches(ListItem other) {
        // By default this is equals(); items that stand for the same thing as distinct objects
        // must override it.
        return equals(other);
    }
}
