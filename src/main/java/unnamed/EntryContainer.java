package unnamed;

import java.util.List;

/**
 * Something that holds {@link InstanceConfig} entries: they can be put in, found by title and package, and listed.
 */
public interface EntryContainer {

    /**
     * @return the entries, newest first
     */
    List<InstanceConfig> sortedEntries();

    /**
     * @param title title of the entry
     * @param pkg   package the entry belongs to, or {@code null}
     * @return the entry, or {@code null} when there is none
     */
    InstanceConfig findEntry(String title, ExtensionPackage pkg);

    /**
     * Keeps an entry, replacing one with the same full name.
     *
     * @param entry the entry
     * @return the entry kept
     */
    InstanceConfig putEntry(InstanceConfig entry);
}
