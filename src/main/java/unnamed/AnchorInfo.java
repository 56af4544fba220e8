/*
 * Saves and restores an anchor state, a flag and three offsets, as a fixed 25-byte record (one
 * boolean byte, three 8-byte doubles); readData expects the order writeData uses, and both throw
 * UncheckedIOException on stream failure.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

/**
 * Where a task's object is held while it moves: whether it is anchored and the anchor's offset; written with the
 * task.
 */
public class AnchorInfo {

    private boolean anchored;
    private double offsetX;
    private double offsetY;
    private double offsetZ;

    /**
     * Unwraps writeData's UncheckedIOException so callers get the checked IOException; the other
     * arguments go unread.
     */
    public void write(DataOutputStream stream, String index, boolean flag, Path path) throws IOException {
        try {
            writeData(stream, index, flag, path);
        } catch (UncheckedIOException exc) {
            throw exc.getCause();
        }
    }

    public void writeData(DataOutputStream stream, String attributes, boolean flag, Path path) {
        try {
            stream.writeBoolean(anchored);
            stream.writeDouble(offsetX);
            stream.writeDouble(offsetY);
            stream.writeDouble(offsetZ);
        } catch (IOException exc) {
            throw new UncheckedIOException(exc);
        }
    }

    public void readData(DataInputStream stream, String flags) {
        try {
            boolean readAnchored = stream.readBoolean();
            double readX = stream.readDouble();
            double readY = stream.readDouble();
            double readZ = stream.readDouble();
            // All four values are read into locals first, so a failure midway leaves the fields
            // unchanged.
            anchored = readAnchored;
            offsetX = readX;
            offsetY = readY;
            offsetZ = readZ;
        } catch (IOException exc) {
            throw new UncheckedIOException(exc);
        }
    }
}
