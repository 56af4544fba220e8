package unnamed;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/** What a model reader ({@link ExecutionGuard#setOptions}) reads an archive with: where into, and how. */
public class ImportOptions {

    /** the element the archive's tree is built under; nothing is read without it */
    public ClassLoaderRef classLoaderRef;
    public Layer parentLayer;
    public boolean debug;
    public Color color;
    public ExtraInfo extraInfo;
    public Path snapshotPath;
    /** how many entries are read at most */
    public int limit = Integer.MAX_VALUE;
    /** whether the entries go to the package's entry handler */
    public boolean parallel;
    /** the file the archive is recorded as exported to, or null */
    public File exportFile;
    /** the zip resources of the entries ({@link ArchiveLoader#indexZip}), or null */
    public Map<String, List<ZipResource>> resources;
    public boolean polygonsDisabled;
    public boolean allowPolygons;
}
