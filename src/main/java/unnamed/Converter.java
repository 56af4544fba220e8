package unnamed;

import java.nio.file.Path;

/** Makes the {@link EntryInfo} of a file imported into a package. */
public final class Converter {

    private Converter() {
    }

    /**
     * @param file the file imported
     * @param type the kind of entry it becomes
     * @param pkg  the package it goes to, or null
     * @return its entry info
     */
    public static EntryInfo convert(Path file, EntryType type, PackageBase pkg) {
        // The package is not used; the entry depends only on the file and the type.
        return new EntryInfo(file, type);
    }
}
