package unnamed;

import java.nio.file.Path;

/** What the program keeps of an imported file: its kind, format, bytes and the layers it was read into. */
public class EntryInfo {

    public final Path path;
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
    private Layer rootLayer;
    private Layer project;

    public EntryInfo(Path path, EntryType entryType) {
        this.path = path;
    }

    public Layer getRootLayer() {
        return rootLayer;
    }

    public void setRootLayer(Layer rootLayer) {
        this.rootLayer = rootLayer;
    }

    public Layer getProject() {
        return project;
    }

    public void setProject(Layer project) {
        this.project = project;
    }

    public void setImportSource(AppContext6.Ray3 importSource) {
    }
}
