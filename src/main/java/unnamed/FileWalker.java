package unnamed;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the files of a folder tree whose names end as the pattern does after its last {@code *}.
 */
public class FileWalker extends SimpleFileVisitor<Path> {

    public final List<String> found = new ArrayList<>();
    private final String ending;

    public FileWalker(String pattern) {
        // Only what follows the last '*' is kept: "*.las" gives ".las", and a pattern without '*'
        // is kept whole.
        ending = pattern.substring(pattern.lastIndexOf('*') + 1);
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
        // The ending is matched with case; folders are not collected, but the walk still goes into
        // them.
        if (attrs.isRegularFile() && file.getFileName().toString().endsWith(ending)) {
            found.add(file.toString());
        }
        return FileVisitResult.CONTINUE;
    }
}
