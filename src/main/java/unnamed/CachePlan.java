package unnamed;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

/** The files an indexing run reads, the disk they are on and their number of points. */
public class CachePlan {

    public final List<SourceFile> files;
    public final Path rootPath;
    public final long pointCount;

    public CachePlan(List<SourceFile> files, Path rootPath) {
        this.files = files;
        this.rootPath = rootPath;
        long count = 0;
        // Null files give a point count of 0.
        if (files != null) {
            for (SourceFile f : files) {
                try {
                    count += f.getPointCount();
                } catch (IOException e) {
                    Log.logger.error(e.getMessage());
                }
            }
        }
        this.pointCount = count;
    }
}
