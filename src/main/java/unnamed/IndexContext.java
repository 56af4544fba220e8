package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.LongConsumer;
import java.util.function.LongSupplier;

import javax.json.Json;
import javax.json.JsonWriter;

/**
 * The state of a point-cloud index being written ({@link BulkIndexer}): its options and cube, and the cache file's
 * parts: a header, the nodes' points, then the table of the nodes (id, offset, size).
 *
 * @param <T> the kind of tree indexed
 */
public class IndexContext<T> {

    /** the storage mode of a cache holding the points of all its nodes in one file */
    public static final int CACHED = 1;
    private static final int MAGIC = 0x50434958;

    public final ScanOptions options;
    public AuxiliaryData auxiliary;
    public int storageMode;
    public int tableEntries;
    public ByteArrayOutputStream tableStream;
    /** the bytes of the nodes' points, where the table starts */
    public long tableLength;
    /** writes the nodes' points, answering their bytes */
    public LongSupplier contentWriter;
    private long timestamp;
    private boolean complete;
    private byte[] header;

    /**
     * @param type the kind of tree indexed
     * @param tree the tree, or null while it is not built
     */
    public IndexContext(Class<T> type, T tree, ScanOptions options) {
        this.options = options;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** Makes the output folder. */
    public void prepare() {
        // A folder that can't be made is only logged; the writes to it fail later.
        try {
            Files.createDirectories(options.outputDir);
        } catch (IOException e) {
            Log.logger.error(e.getMessage());
        }
    }

    /** @return the index's header file */
    public File getOutputFile() {
        return options.outputDir.resolve("index.json").toFile();
    }

    /** Builds the cache file's header from the storage mode and the table's place and entries. */
    public void buildHeader() {
        // The fields fill 4 + 4 + 8 + 4 + 8 = 28 bytes, big-endian; array() returns the whole
        // buffer, so the header is always 32 bytes, the last 4 zero. Set the storage mode,
        // timestamp, entries and table length before this call.
        header = ByteBuffer.allocate(32).putInt(MAGIC).putInt(storageMode).putLong(timestamp).putInt(tableEntries)
                .putLong(tableLength).array();
    }

    /**
     * Writes the cache file: header, points, table.
     *
     * @param progress told of the bytes of points written
     * @return the bytes written
     */
    public long write(DataOutputStream out, LongConsumer progress) throws IOException {
        // The header is null until buildHeader has run, so call that first.
        out.write(header);
        // The order is fixed: the table follows the 32-byte header and the point bytes, so it
        // starts at 32 + tableLength.
        progress.accept(contentWriter.getAsLong());
        tableStream.writeTo(out);
        out.flush();
        // This counts every byte written through this stream, including any written before the
        // call; DataOutputStream stops counting at Integer.MAX_VALUE.
        return out.size();
    }

    public void complete() {
        complete = true;
    }

    /** Writes the state of the run beside the index. */
    public void save() {
        File file = options.outputDir.resolve("index-state.json").toFile();
        try (OutputStream out = Files.newOutputStream(file.toPath());
                JsonWriter w = Json.createWriterFactory(Collections.emptyMap()).createWriter(out)) {
            // complete stays false unless complete() was called before saving.
            w.writeObject(Json.createObjectBuilder().add("timestamp", timestamp).add("complete", complete)
                    .add("storageMode", storageMode).add("nodes", tableEntries).add("pointBytes", tableLength)
                    .build());
        } catch (IOException e) {
            Log.logger.error(e.getMessage());
        }
    }
}
