package unnamed;

import java.io.File;
import java.io.IOException;

/** Writes a layer tree to a file, as a pack ({@link PackWriter}). */
public final class LayerIO {

    private LayerIO() {
    }

    /** @throws IOException when the pack can't be written */
    public static void write(Layer root, File file) throws IOException {
        // The writer returns false instead of throwing on failure, so this turns that into an
        // IOException.
        if (!new PackWriter().save(file, root, null, null)) {
            throw new IOException("Not written: " + file);
        }
    }
}
