package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** Checks, before an import, that a file can be imported. */
public final class ImportProbe {

    private ImportProbe() {
    }

    /**
     * @return whether the file is there, holds data, and a format reads it
     * @throws IOException when it can't be read
     */
    public static boolean canImport(String path) throws IOException {
        File file = new File(path);
        // Directories and files no format claims are turned down before any file is opened.
        if (!file.isFile() || FileEntry.importableOf(file) == null) {
            return false;
        }
        try (InputStream in = Files.newInputStream(file.toPath())) {
            // A file of zero bytes reads -1 at once, so an existing but empty file counts as not
            // importable.
            return in.read() >= 0;
        }
    }
}
