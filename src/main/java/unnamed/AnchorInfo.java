package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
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

    public void write(DataOutputStream stream, String index, boolean flag, Path path) throws IOException {
        writeData(stream, index, flag, path);
    }

    public void writeData(DataOutputStream stream, String attributes, boolean flag, Path path) {
        try {
            stream.writeBoolean(anchored);
            stream.writeDouble(offsetX);
            stream.writeDouble(offsetY);
            stream.writeDouble(offsetZ);
        } catch (IOException exc) {
            Log.logger.debug(exc.toString());
        }
    }

    public void readData(DataInputStream stream, String flags) {
        try {
            anchored = stream.readBoolean();
            offsetX = stream.readDouble();
            offsetY = stream.readDouble();
            offsetZ = stream.readDouble();
        } catch (IOException exc) {
            Log.logger.debug(exc.toString());
        }
    }
}
