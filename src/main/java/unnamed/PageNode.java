package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/** A page of a layer in a pack file: a named object with its properties, stored as one numbered entry. */
public class PageNode extends ActiveState {

    private final int id;

    public PageNode(int id, String name) {
        super(name, (byte) 0);
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** Writes the page: the context's header, then its name and properties as text pairs. */
    public void write(SaveContext context) throws IOException {
        DataOutputStream out = context.getOutput();
        context.writeHeader();
        out.writeUTF(getName());
        // The count goes first so read knows how many pairs follow. Keys and values are written as
        // text, so read gives back strings whatever types were stored. writeUTF throws when a text
        // encodes to more than 65535 bytes.
        out.writeInt(getProperties().size());
        for (Map.Entry<Object, Object> e : getProperties().entrySet()) {
            out.writeUTF(String.valueOf(e.getKey()));
            out.writeUTF(String.valueOf(e.getValue()));
        }
    }

    /** Reads a page {@link #write} wrote, after checking its header. */
    public static PageNode read(int id, DataInputStream in, String magic, String version) throws IOException {
        // The header is read first, as write puts it first.
        SaveContext.checkHeader(in, magic, version);
        PageNode node = new PageNode(id, in.readUTF());
        // A count of zero or less reads no pairs.
        for (int i = in.readInt(); i > 0; i--) {
            node.getProperties().put(in.readUTF(), in.readUTF());
        }
        return node;
    }

    /**
     * Sets a metadata entry of the page (one of its properties).
     *
     * @param notify whether the page's views are told
     */
    public void setMetadata(String key, Object value, boolean notify) {
        getProperties().put(key, value);
        if (notify) {
            notifyChanged();
        }
    }

    /** Runs {@code action} on each metadata entry of the page. */
    public void forEachMetadata(java.util.function.BiConsumer<Object, Object> action) {
        getProperties().forEach(action);
    }
}
