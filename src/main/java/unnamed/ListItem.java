package unnamed;

/**
 * An item of a list (the lists of {@code ItemListDialog}: the environment and the files, {@link FileItem}); a point
 * conversion ({@link Config#apply}) may be given one.
 */
public interface ListItem {
}
