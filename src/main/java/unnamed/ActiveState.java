package unnamed;

import geometry.Vector3;

import java.util.HashMap;
import java.util.Map;

import org.jogamp.java3d.Bounds;

/**
 * An object of the project's scene as the menus and lists reach it: it belongs to a {@link Layer}, has a name, a
 * detail line, flags (bits), properties, a mark and the ratios shown in lists, and it can be shown, hidden and
 * located in the views ({@link DisplayTarget}). Copying it into a layer adds a copy there.
 */
public class ActiveState implements DisplayTarget, SceneObject, Cloneable {

    private Layer parent;
    private String name = "";
    private String detail = "";
    private String serviceName = "";
    private String value = "";
    private byte flags;
    private boolean marked;
    private double completionRatio = -1;
    private double scaleRatio = -1;
    private double zoomRatio = -1;
    private AppContext6.Point3 position = new AppContext6.Point3();
    private PropertyMap properties = new PropertyMap();
    private Map<Object, Boolean> displayFlags = new HashMap<>();

    public ActiveState() {
    }

    public ActiveState(String name, byte flags) {
        this.name = name == null ? "" : name;
        this.flags = flags;
    }

    /**
     * @return the layer holding the object, or null
     */
    public Layer getParent() {
        return parent;
    }

    void setParent(Layer parent) {
        this.parent = parent;
    }

    /**
     * Adds a copy of the object to a layer.
     */
    public void copyTo(Layer layer) {
        if (layer != null) {
            layer.addState(copy());
        }
    }

    /**
     * @return a copy of the object, in no layer
     */
    protected ActiveState copy() {
        try {
            ActiveState copy = (ActiveState) clone();
            copy.parent = null;
            copy.properties = new PropertyMap(properties);
            copy.displayFlags = new HashMap<>(displayFlags);
            copy.position = new AppContext6.Point3(position);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param mask flag bits
     * @return whether all those bits are set
     */
    public boolean hasFlag(byte mask) {
        return (flags & mask) == mask;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * @return the name of the service (kind of object) the object's icon is looked up by
     */
    public String getServiceName() {
        return serviceName;
    }

    @Override
    public String getViewName() {
        return name;
    }

    /**
     * @return the context the object is shown in
     */
    public AppContext7 getContext() {
        return AppContext7.getInstance();
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    /** @return how far the object is done (0..1), or -1 when unknown */
    public double getCompletionRatio() {
        return completionRatio;
    }

    /** @return the object's scale (1 = full), or -1 when unknown */
    public double getScaleRatio() {
        return scaleRatio;
    }

    /** @return the object's zoom (1 = full), or -1 when unknown */
    public double getZoomRatio() {
        return zoomRatio;
    }

    /**
     * @param full whether the text holds the detail line too
     * @return the object's description
     */
    public String describe(boolean full) {
        return full && !detail.isEmpty() ? name + " " + detail : name;
    }

    /**
     * @return the value of the object's property {@code key} (null when it has none)
     */
    public Object getValue(String key, String... extra) {
        return properties.get(key);
    }

    /**
     * Sets the value the object's feature shows.
     */
    public void setValue(String value) {
        this.value = value == null ? "" : value;
        changed();
    }

    public String getValue() {
        return value;
    }

    @Override
    public Map<Object, Boolean> getDisplayFlags() {
        return displayFlags;
    }

    @Override
    public Vector3 getPosition() {
        return new Vector3(position);
    }

    /** Places the object. */
    public void setPosition(AppContext6.Point3 position) {
        this.position = new AppContext6.Point3(position);
    }

    @Override
    public Bounds getBounds() {
        return null;
    }

    /**
     * @return the bounds of the object: its place
     */
    @Override
    public AuxiliaryData getRoot() {
        AuxiliaryData box = new AuxiliaryData();
        box.extend(position);
        return box;
    }

    @Override
    public String toString() {
        return name;
    }

    // ---- the object as a row of a table (RowTableModel2) ----

    private long id;
    private ActiveState idOwner;

    /**
     * @return the object's identifier, drawn the first time it is asked for (a copy draws its own)
     */
    @Override
    public synchronized TargetId getIdentifier() {
        if (idOwner != this) {
            idOwner = this;
            id = TargetId.next();
        }
        return new TargetId(id);
    }

    /**
     * @return the object's content, its properties, which the tables' columns read
     */
    public PropertyMap getContent() {
        return properties;
    }

    /**
     * @param full whether the name holds the detail line too
     * @return the name the lists and tables show for the object
     */
    public String getDisplayName(boolean full) {
        return describe(full);
    }

    /**
     * @return the object's property named by the attribute (null when it has none)
     */
    @Override
    public Object getValue(Attribute2 attribute) {
        return attribute == null ? null : properties.get(attribute.toString());
    }

    // ---- the object in the section files of an export (ReportWriter) ----

    /** @return the object's name as reports show it */
    @Override
    public String getTitle() {
        return getName();
    }

    /**
     * @param nodeType the number of a kind of node
     * @return the name given to a node of that kind that has no label of its own: its number
     */
    public static String spacesOf(int nodeType) {
        return String.valueOf(nodeType);
    }

    /** @return the names of the object's properties: the columns of its section's table */
    public java.util.List<String> getFields() {
        java.util.List<String> fields = new java.util.ArrayList<>();
        for (Object key : properties.keys()) {
            fields.add(String.valueOf(key));
        }
        return fields;
    }

    /** @return whether the object's section gets a table file (it has properties to fill its columns) */
    public boolean hasHeader() {
        return !properties.isEmpty();
    }

    /** @return whether the object's section gets a body file (every object describes itself) */
    public boolean hasFooter() {
        return true;
    }

    /**
     * Writes the object's row of its section's table: its property values, tab-separated.
     *
     * @throws java.io.IOException when it can't be written
     */
    public void writeHeader(java.io.BufferedWriter writer) throws java.io.IOException {
        java.util.List<String> values = new java.util.ArrayList<>();
        for (Object key : properties.keys()) {
            values.add(String.valueOf(properties.get(key)));
        }
        writer.write(CollectionUtils.joinWith("\t", values));
        writer.newLine();
    }

    /**
     * Writes the object's line of its section's body file: its description.
     *
     * @throws java.io.IOException when it can't be written
     */
    public void writeBody(java.io.BufferedWriter writer) throws java.io.IOException {
        writer.write(describe(true));
        writer.newLine();
    }

    /**
     * Adds the object to an archive: an entry named after it holding its description.
     *
     * @param writer the archive
     * @param offset the transform of the export's frame
     */
    public void writeTo(ArchiveWriter writer, geometry.Ray3 offset) {
        writer.addEntry(getName(), describe(true));
    }

    private volatile boolean anchored;

    /** @return whether the object is anchored: it stays where it is while the others are transformed */
    public boolean isAnchored() {
        return anchored;
    }

    /** {@inheritDoc} (both of its kinds keep none) */
    @Override
    public PropertyMap getCalcState() {
        return DisplayTarget.super.getCalcState();
    }

    /** @return the code of the editing mode the object is worked on in (-1: none) */
    public int getCode() {
        return -1;
    }
}
