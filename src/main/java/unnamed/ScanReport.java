package unnamed;

import java.nio.file.Path;

/**
 * The report of an import: what it read, and its items (what went wrong) by category.
 */
public interface ScanReport {

    /** @return the number of items reported */
    int getCount();

    /** @return what the import read (its first file) */
    Path getPath();

    /** @return the items by category */
    EntryIndex getEntryIndex();
}
