package unnamed;

/**
 * What kind of entry a managed file is.
 */
public class FileInfo {

    private final EntryType type;

    public FileInfo(EntryType type) {
        // Null becomes EntryType.NULL, so getType never answers null.
        this.type = type == null ? EntryType.NULL : type;
    }

    public EntryType getType() {
        return type;
    }
}
