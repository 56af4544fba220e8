/*
 * Writes one JSON object for a point-cloud index header: the cube's corners, the spacing and point
 * format from the options, the node capacity and format name passed in, and the metadata. The
 * caller's stream is closed when the method returns or throws.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;

/** Writes the header of a point-cloud index as JSON: its cube, spacing, node capacity, format and metadata. */
public final class IndexWriter {

    private IndexWriter() {
    }

    /** Writes the header and closes the stream. */
    public static void write(AuxiliaryData cube, OutputStream out, int nodeCapacity, OutputFormat format,
            ScanOptions options, Metadata meta) throws IOException {
        JsonObjectBuilder metadata = Json.createObjectBuilder();
        for (Map.Entry<String, Object> e : meta.entrySet()) {
            // Each value is written as its String.valueOf text, so numbers end up as JSON strings
            // and a null value as the text "null".
            metadata.add(e.getKey(), String.valueOf(e.getValue()));
        }
        Services.Vector3 min = cube.getMin();
        Services.Vector3 max = cube.getMax();
        // Naming out as a resource closes it even when creating or using the writer fails.
        try (out; JsonWriter w = Json.createWriterFactory(Collections.emptyMap()).createWriter(out)) {
            w.writeObject(Json.createObjectBuilder()
                    .add("min", Json.createArrayBuilder().add(min.x).add(min.y).add(min.z))
                    .add("max", Json.createArrayBuilder().add(max.x).add(max.y).add(max.z))
                    .add("spacing", options.spacing)
                    .add("nodeCapacity", nodeCapacity)
                    .add("pointSize", options.pointFormat.getPointSize())
                    .add("format", format.name())
                    .add("cacheFile", options.pointFormat.getFormat().getFileName())
                    .add("metadata", metadata)
                    .build());
        }
    }
}
