package unnamed;

import java.io.DataOutputStream;

/**
 * Where an item writes its state when the project is saved: the binary stream of the save file.
 */
public class SaveContext {

    private DataOutputStream output;
    private String magic;
    private String version;

    /** A context whose stream, magic and version are set afterwards. */
    public SaveContext() {
    }

    public void setStream(DataOutputStream output) {
        this.output = output;
    }

    public void setMagic(String magic) {
        this.magic = magic;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** Writes the magic text and version that {@link #checkHeader} expects. */
    public void writeHeader() throws java.io.IOException {
        // Requires setStream first, else NullPointerException. Null magic or version is mapped the
        // way checkHeader maps a null expectation, so both sides agree.
        output.writeUTF(magic == null ? "" : magic);
        output.writeUTF(version == null ? "" : version);
    }

    /** Reads a header {@link #writeHeader} wrote; @throws java.io.IOException when its magic or version differ */
    public static void checkHeader(java.io.DataInputStream in, String magic, String version) throws java.io.IOException {
        // Magic is read before version, the order writeHeader writes them. Both are read before
        // comparing, so the whole header is consumed either way.
        String m = in.readUTF();
        String v = in.readUTF();
        if (!m.equals(magic == null ? "" : magic) || !v.equals(version == null ? "" : version)) {
            throw new java.io.IOException("Not a pack entry of this version: " + m + " " + v);
        }
    }

    public String getVersion() {
        return version;
    }

    /** @return the options the save is made with (none: null) */
    public String getOptions() {
        // Always null here: saves carry no options.
        return null;
    }

    /** @see #getOutput() */
    public DataOutputStream getStream() {
        return output;
    }

    /** @return the stream the item's fields are written to */
    public DataOutputStream getOutput() {
        // Same stream as getStream.
        return output;
    }
}
