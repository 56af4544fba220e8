package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The names of the files of a point-cloud index: the point files read and the slices written. As the source of a
 * scene document ({@link SceneDocument}) it reads the document's data file.
 */
public class FileSource extends Clock {

    /**
     * Point file names in the order they were registered; a name's place here is the number
     * indexOf returns.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * Slice file names, refilled on every load(Path).
     */
    private final List<String> slices = new ArrayList<>();

    /**
     * @param options  the indexing options
     * @param readOnly whether the index is only read
     */
    public FileSource(ScanOptions options, boolean readOnly) {
    }

    private ConnectionSource owner;
    private Path file;
    /**
     * volatile so that a stop() called from another thread is seen by the read loop.
     */
    private volatile boolean stopped;
    private IndexContext<Filter> result;

    /**
     * @param owner the package the data is shown in
     * @param file  the data file
     * @param name  the document's name
     * @param kind  the kind of data
     * @param readOnly whether the file is only read
     */
    public FileSource(ConnectionSource owner, Path file, String name, String kind, boolean readOnly) {
        this.owner = owner;
        this.file = file;
    }

    /** Reads the data file in parts, telling the share read ({@code progress} may be null); {@link #stop} ends it. */
    @Override
    public void load(java.util.function.Consumer<Float> progress) {
        // A missing file also has length 0; the read then fails below.
        long size = file.toFile().length();
        long read = 0;
        byte[] buffer = new byte[1 << 16];
        try (java.io.InputStream in = java.nio.file.Files.newInputStream(file)) {
            // Reads 64 KiB at a time and ends at the end of the stream, or at the next pass once
            // stopped.
            for (int n; !stopped && (n = in.read(buffer)) > 0;) {
                read += n;
                if (progress != null) {
                    // A size of 0 reports the read as complete instead of dividing by zero; for a
                    // 204800-byte file, the first read reports 65536 / 204800 = 0.32.
                    progress.accept(size == 0 ? 1f : (float) read / size);
                }
            }
        } catch (java.io.IOException e) {
            // On a read error nothing is set, and result keeps its earlier value.
            Log.logger.error(file + ": " + e.getMessage());
            return;
        }
        // A stopped load leaves the result and the data as they were.
        if (stopped) {
            return;
        }
        // The model gives this source as its owner and the owning package as its render target.
        Filter model = new Filter() {
            @Override
            public Filter.Owner getOwner() {
                return FileSource.this;
            }

            @Override
            public PackageBase getRenderTarget() {
                return owner;
            }
        };
        result = new IndexContext<>(Filter.class, model, null);
        setData(model);
    }

    @Override
    public void stop() {
        stopped = true;
    }

    /** @return the state of the data read, or null before it is read */
    public IndexContext<Filter> getResult() {
        return result;
    }

    /** Registers a point file (once). */
    public synchronized void add(String name) {
        // Duplicates are dropped so each name keeps a single number; the check scans the whole
        // list.
        if (!names.contains(name)) {
            names.add(name);
        }
    }

    /** @return the number of a point file, -1 when it is not registered */
    public synchronized int indexOf(String name) {
        return names.indexOf(name);
    }

    /** Lists the slice files of an index folder. */
    public synchronized void load(Path dir) {
        slices.clear();
        // Only plain files are listed, not folders; listFiles gives null when dir cannot be
        // listed, which leaves the list empty.
        File[] files = dir.toFile().listFiles(File::isFile);
        if (files != null) {
            for (File f : files) {
                slices.add(f.getName());
            }
        }
    }

    public synchronized int getSliceCount() {
        return slices.size();
    }
}
