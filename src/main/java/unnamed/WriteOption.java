package unnamed;

import java.nio.file.OpenOption;
import java.nio.file.StandardOpenOption;

/**
 * How an entry of a {@link ZipArchive} is opened for writing.
 */
public enum WriteOption {
    /** The entry is created, or emptied when it exists. */
    CREATE_OR_TRUNCATE(StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);

    private final OpenOption[] openOptions;

    /**
     * The array is kept as given and shared by every use of the constant.
     */
    WriteOption(OpenOption... openOptions) {
        this.openOptions = openOptions;
    }

    /** @return the options a file is opened with */
    public OpenOption[] getOpenOptions() {
        // A copy is returned so callers can't change the options that every later open of this
        // constant uses.
        return openOptions.clone();
    }
}
