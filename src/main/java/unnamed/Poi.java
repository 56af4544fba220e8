package unnamed;

/** A point of interest of the scene: a named place a panorama is imported for ({@link ScanImportDialog}). */
public class Poi {

    private final String name;

    /**
     * The name may be null; nothing here checks it.
     */
    public Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * @param visible whether the point is shown
     * @param changed whether it is marked changed
     */
    public void update(boolean visible, boolean changed) {
    }
}
