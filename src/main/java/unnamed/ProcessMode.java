package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What a point-cloud indexing run ({@link BulkIndexer}) reads. */
public enum ProcessMode {
    UNDEFINED,
    /** a PTS point file, or a folder of them */
    PTS,
    /** E57 scans ({@link ScanOptions#sources}) */
    E57,
    /** the point files found at the input path */
    LOCATORS,
    /** point files of several sources: their bounds are always measured again */
    MULTI_SOURCE,
    OCTREE_INDEX,
    OCTREE_INDEX_NOTCONCAT,
    FLAT_INDEX;

    /**
     * @return the point files of the run, each registered with the indexer; empty when the mode reads none (an
     *         index) or can't read its input (E57: no reader is at hand)
     */
    public List<SourceFile> collectFiles(BulkIndexer indexer, ScanOptions options) {
        List<SourceFile> files = new ArrayList<>();
        // PTS, LOCATORS and MULTI_SOURCE list files the same way. UNDEFINED and the index modes
        // return an empty list.
        switch (this) {
            case PTS:
            case LOCATORS:
            case MULTI_SOURCE:
                File input = options.inputPath.toFile();
                // A folder gives its .pts files, whatever the case of the extension. A single path
                // is taken whatever its extension.
                File[] found = input.isDirectory()
                        ? input.listFiles((dir, name) -> name.toLowerCase().endsWith(".pts"))
                        : new File[] { input };
                // listFiles gives null when the folder can't be listed. That, or an unreadable
                // input, yields no files.
                if (found != null && Files.isReadable(input.toPath())) {
                    // Sorting gives a fixed order, so files are named with the indexer the same
                    // way on every run.
                    Arrays.sort(found);
                    for (File f : found) {
                        indexer.resolveName(f.getName());
                        files.add(new SourceFile(f.toPath()));
                    }
                }
                break;
            case E57:
                // E57 input is logged and told to the user, then yields no files.
                String message = "E57 scan files are not supported";
                Log.logger.error(message);
                options.printer.accept(message);
                break;
            default:
                break;
        }
        return files;
    }

    /** @return the bounds of the points of the files */
    public AuxiliaryData openSource(List<SourceFile> files, ScanOptions options) {
        AuxiliaryData box = new AuxiliaryData();
        org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d();
        // A file that fails to read is logged and skipped. Points read from it before the failure
        // stay in the bounds.
        for (SourceFile f : files) {
            try {
                f.read(r -> {
                    p.set(r.getX(), r.getY(), r.getZ());
                    box.extend(p);
                });
            } catch (IOException e) {
                Log.logger.error(e.getMessage());
            }
        }
        return box;
    }
}
