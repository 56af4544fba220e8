package unnamed;

/**
 * How local areas are shown in the measure view: the default, around the cursor, or those of the map's sites
 * (attached or nearest; these need site data in the map). The index is the position of the mode's radio button
 * plus one; DEFAULT has none.
 */
public enum LocalAreaMode {
    DEFAULT(0),
    DISPLAY_ATTACHED_LOCAL_AREAS(1),
    DISPLAY_NEAREST_LOCAL_AREAS(2),
    DISPLAY_ATTACHED_SITE_LOCAL_AREAS(3),
    DISPLAY_NEAREST_SITE_LOCAL_AREAS(4);

    /**
     * The index equals ordinal() for the constants as declared, but reordering them would change
     * only ordinal().
     */
    private final int index;

    LocalAreaMode(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
