package unnamed;

import java.nio.file.Path;
import java.util.zip.ZipEntry;

/** A resource file in a zip ({@link ArchiveLoader#indexZip}): its entry and its path below its resource folder. */
public record ZipResource(ZipEntry entry, Path path) {
}
