package unnamed;

/**
 * A volume of the open project, as the project lists it: the folder it lies in (relative to the project's folder)
 * and its file name.
 */
public class ItemSpec {

    private final String folder;
    private final String name;

    /**
     * @param folder the volume's folder, relative to the project's folder
     * @param name the volume's file name
     */
    public ItemSpec(String folder, String name) {
        // A null folder or name becomes an empty string, so the getters never return null.
        this.folder = folder == null ? "" : folder;
        this.name = name == null ? "" : name;
    }

    /** @return the volume's folder, relative to the project's folder */
    public String getFolder() {
        return folder;
    }

    /** @return the volume's file name */
    public String getName() {
        return name;
    }
}
