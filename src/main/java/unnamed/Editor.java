package unnamed;

/**
 * The edit going on in the 3D view: the values it keeps while it lasts and whether the items' markers are drawn.
 */
public class Editor {

    /**
     * One shared instance made at class load, so current() never returns null.
     */
    private static final Editor current = new Editor();

    /** whether the items leave out their 2D markers */
    public boolean suppressMarkers;

    /** @return the edit going on (one always is) */
    public static Editor current() {
        return current;
    }
}
