package unnamed;

/**
 * The column of a {@link RowTableModel2} that shows each row's name: the display name of a scene object, the name
 * of a layer. It is named, and matched, by its key.
 */
public class NameColumn implements Attribute2 {

    private final String key;

    /**
     * @param model the table the column belongs to
     * @param key   the column's key, which is also its heading
     */
    public NameColumn(RowTableModel2 model, String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // The key is also the heading, so the table shows whatever this returns.
        return key;
    }
}
