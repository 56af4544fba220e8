package unnamed;

/**
 * A folder listed in a {@link FolderSelectDialog}: its name and whether it is ticked.
 */
public class FolderEntry {

    private final String name;
    /**
     * Mutable: the table's tick box changes it in place.
     */
    private boolean selected;

    public FolderEntry(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
