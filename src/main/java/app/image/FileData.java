package app.image;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import unnamed.FrameStats;

/** The bytes of a frame's file, held in memory until disposed. */
public class FileData {

    private byte[] bytes;

    FileData(FrameStats file) {
        try {
            // The whole file is read at once. A read failure is thrown unchecked, so no object is
            // made without its bytes.
            bytes = Files.readAllBytes(file.getPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** @return the bytes held, 0 once disposed */
    public long getByteSize(boolean gpu) {
        // Gives 0 after dispose.
        return bytes == null ? 0 : bytes.length;
    }

    /** Drops the bytes. */
    public void dispose() {
        bytes = null;
    }
}
