package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Writes a layer tree in the program's pack format ({@link CacheExporter}). */
public final class LayerWriter {

    private LayerWriter() {
    }

    /**
     * @param primary   the reader's data kept in the layer's entry info (when it has one)
     * @param secondary the reader's further data kept there
     * @return the bytes of the layer's pack
     */
    public static byte[] serialize(Layer layer, boolean compressed, boolean quiet, boolean verified, byte[] primary,
            byte[] secondary) throws IOException {
        EntryInfo info = layer.getEntryInfo();
        // The data is set before export so that the pack carries it. A layer without entry info
        // drops it.
        if (info != null) {
            info.primaryData = primary;
            info.secondaryData = secondary;
        }
        // The exporter writes through a file. The finally block deletes this temporary file on
        // success and on failure.
        File file = File.createTempFile("layer", ".msz");
        try {
            CacheExporter exporter = new CacheExporter();
            exporter.source = layer;
            exporter.sourceFile = file;
            exporter.compressed = compressed;
            exporter.quiet = quiet;
            exporter.setVerified(verified);
            // A false result carries its reason only in the listener's last error.
            if (!exporter.execute()) {
                throw new IOException(exporter.listener.getLastError());
            }
            // The bytes are taken before the finally block deletes the file.
            return exporter.getData();
        } finally {
            Files.deleteIfExists(file.toPath());
        }
    }

    /** Writes the layer's pack to {@code file}. */
    public static void saveTo(Layer layer, File file) throws IOException {
        if (!new PackWriter().save(file, layer, null, null)) {
            throw new IOException("The layer could not be written to " + file);
        }
    }
}
