package unnamed;

import java.nio.file.Path;

/** A page file of a pack ({@link DirectoryLoader}): its number, the stream it is read from and its path. */
public record PageContent(int slot, ByteSource source, Path path) {
}
