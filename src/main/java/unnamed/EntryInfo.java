package unnamed;

import java.nio.file.Path;

/** What the program keeps of an imported file: its kind, format, bytes and the layers it was read into. */
public class EntryInfo {

    /**
     * Starts as an empty set, so readers need no null check unless a caller replaces the field.
     */
    public Attributes2 attributes = new Attributes2();
    public String format;
    /** the format and block names of the archive it was read from ({@link ArchiveLoader}) */
    public String formatName;
    public String blockName;
    /** whether that archive was read without an index */
    public boolean raw;
    public String type;
    public int size;
    public boolean preview;
    public boolean deferRefresh;
    public boolean hasGeometryData;
    public byte[] data;
    public byte[] primaryData;
    public byte[] secondaryData;
    public String sessionId;
    public String label;

    public EntryInfo(Path path, EntryType entryType) {
    }

    public void setRootLayer(Layer rootLayer) {
    }

    public void setProject(Layer project) {
    }

    public void setImportSource(AppContext6.Ray3 importSource) {
    }
}
