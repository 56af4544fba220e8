package unnamed;

import javax.swing.Icon;

/**
 * An entry of a profile document ({@link Document2}): a key, a name, a description, an icon and whether the user
 * marked it as a favourite. It is what a {@link ProfileDialog} returns.
 */
public class Result {

    private final String key;
    private final String name;
    private final String description;
    private final Icon icon;
    /**
     * The only mutable field; it starts false.
     */
    private boolean favorite;

    /**
     * @param key the entry's key (see {@link Document2#findNode})
     * @param name the entry's name (its path in the profile folder)
     * @param description the text shown for it
     * @param icon its icon, or null
     */
    public Result(String key, String name, String description, Icon icon) {
        // Null key, name and description become empty strings, so their getters never return null;
        // the icon may stay null.
        this.key = key == null ? "" : key;
        this.name = name == null ? "" : name;
        this.description = description == null ? "" : description;
        this.icon = icon;
    }

    /** @return the entry's key */
    public String getKey() {
        return key;
    }

    /** @return the entry's name */
    public String getName() {
        return name;
    }

    /** @return the text shown for the entry */
    public String getDescription() {
        return description;
    }

    /** @return the entry's icon, or null */
    public Icon getIcon() {
        return icon;
    }

    /** @return whether the user marked the entry as a favourite */
    public boolean isFavorite() {
        return favorite;
    }

    /** @param favorite whether the entry is a favourite */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * A JList or combo box showing Result objects with its default renderer displays the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
