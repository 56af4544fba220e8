package unnamed;

/** An item of a list (the lists of {@code ItemListDialog}); a point conversion ({@link Config#apply}) may be given one. */
public class ListItem {
}
