package unnamed;

/**
 * An entry of the schedule as the schedule commands handle it: a {@link CameraSequence} that can be locked against
 * changes and exported to a stream.
 */
public class EntryNode extends CameraSequence {

    /**
     * False for a new entry: entries start unlocked.
     */
    private boolean locked;

    public EntryNode(String name) {
        super(name);
    }

    /** @return whether the entry is locked against changes */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Writes the entry to a stream.
     *
     * @param stream where it is written
     * @param encoding the text encoding (the stream's own)
     * @param rootName the name of the root element
     * @param parent the element it is written under, or null for the top
     * @param withChildren whether its elements are written too
     * @param filter what is left out, or null
     */
    public void export(ExportStream stream, String encoding, String rootName, Object parent, boolean withChildren,
            Object filter) {
        // Writes one line, the entry's description, whatever the other arguments are.
        stream.writeLine(describe());
        // Flushed at once so the line reaches the stream's target before the call returns.
        stream.flush();
    }

    /** Obfuscation leftover: does nothing. */
    public static void process(EntryNode[] entries) {
    }
}
