/*
 * A Java 3D branch group that holds one Shape3D whose per-instance ShaderAppearance is driven
 * through a static AppearanceFactory. Constructors build the shape and bind typed attribute
 * handles, then setData installs the geometry, and the setters push float, int, color and point
 * values into appearance attributes named by index into the keys table. The keys table, the four
 * shared PointAttributes and the factory are all built in the static initializer, which finishes
 * before any constructor or field initializer runs. All instances share the one pointAttributes
 * object, so the static point style setters and the context listener registered there change every
 * group at once.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;

import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;
import geometry.Color3f;
import geometry.GridSize;
import geometry.Point4f;

public class PointShapeGroup extends BranchGroup {
    private static final float DEFAULT_SIZE = 1.0f;
    private static final boolean ANTIALIAS_DEFAULT = false;
    /**
     * In this class only pointAttributes receives write capabilities and is attached to
     * appearances; the other three are just constructed with the default size.
     */
    protected static final PointAttributes pickPointAttributes;
    protected static final PointAttributes hoverPointAttributes;
    protected static final PointAttributes selectPointAttributes;
    protected static final PointAttributes pointAttributes;

    protected static final double INV_PI = 0.31830987334251404;

    private static final String nameKey;
    private static final String typeKey;

    public static final String userKey;

    @NotImplemented
    @Deprecated
    public static final String dataKey;
    @NotImplemented
    @Deprecated
    public static final String modeKey;
    public static final String colorKey;
    public static final String styleKey;
    public static final String stateKey;

    /**
     * Field initializers run before the constructor body, so the appearance already exists when
     * the constructor binds attribute handles to it.
     */
    private ShaderAppearance appearance = createAppearance();
    private boolean highlighted;

    public int getSize() {
        return size;
    }

    /**
     * Point count taken from the last ShapeData passed to setData, or 0 when that was null.
     */
    private int size;

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        // The shader reads the highlight as a float flag, 1.0f when on and 0.0f when off.
        appearanceFactory.setAttribute(appearance, keys[33], this.highlighted ? 1.0f : 0.0f);
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public AuxiliaryData getContainer() {
        return container;
    }

    private AuxiliaryData container = null;
    private Shape3D shape;
    private ScheduledFuture<?> pendingTask;

    @Override
    public void detach() {
        super.detach();
        // cancel(false) stops a task that has not started but lets one already running finish; the
        // null check covers a group that never stored a task.
        if (pendingTask != null) {
            pendingTask.cancel(false);
        }
    }

    private static ShaderAppearance createAppearance() {
        ShaderAppearance appearance = appearanceFactory.createAppearance((Canvas3D) null);
        // Every appearance references the same static pointAttributes, so setPointSize and
        // setPointAntialias affect all groups.
        appearance.setPointAttributes(pointAttributes);
        return appearance;
    }

    private AttributeHandle pointSizeAttr;
    private Point4f lastPosition;
    private AttributeHandle colorAttr;
    private AttributeHandle ambientAttr;
    private AttributeHandle diffuseAttr;
    private AttributeHandle specularAttr;
    private AttributeHandle shininessAttr;
    private AttributeHandle modeAttr;
    private AttributeHandle depthAttr;

    public PointShapeGroup() {
        ArrayUtil[] entries = ArrayCache.getEntries();

        this.setPickable(false);
        // Java 3D requires ALLOW_DETACH for detach() to work once this group is live in a scene
        // graph.
        this.setCapability(ALLOW_DETACH);
        this.setUserData(keys[5]);
        pointSizeAttr = appearanceFactory.bindAttribute(appearance, keys[23], Float.class);
        colorAttr = appearanceFactory.bindAttribute(appearance, keys[35], GridSize.class);
        // The handles bound here are what setAttributes, setDepth and setSize write through later.
        ambientAttr = appearanceFactory.bindAttribute(appearance, keys[1], Float.class);
        diffuseAttr = appearanceFactory.bindAttribute(appearance, keys[7], Float.class);
        specularAttr = appearanceFactory.bindAttribute(appearance, keys[10], Float.class);
        shininessAttr = appearanceFactory.bindAttribute(appearance, keys[17], Float.class);
        modeAttr = appearanceFactory.bindAttribute(appearance, keys[31], Integer.class);
        depthAttr = appearanceFactory.bindAttribute(appearance, keys[16], Float.class);

        appearanceFactory.setAttribute(appearance, keys[32], 1.0f);
        appearanceFactory.setAttribute(appearance, keys[30], 1.0f);
        appearanceFactory.setAttribute(appearance, keys[36], 1.0f);

        shape = new Shape3D();
        // These capabilities let setData and setAppearance replace geometry and appearance after
        // the shape is live.
        shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
        shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        shape.setAppearance(appearance);

        addChild(shape);
        if (ArrayUtil.getCurrent() == null) ArrayCache.setEntries(new ArrayUtil[1]);
    }

    public boolean update(Color3f position) {
        // A non-null position counts only if its Y is strictly greater than lastPosition's, or
        // lastPosition is null; e.g. y=2 against 1 writes and returns true, y=1 against 1 returns
        // false.
        boolean b = isAbove(position, lastPosition);
        if (position == null || b) {
            // A null position still writes: the flag drops to 0.0f and an all-zero point is sent,
            // yet the method returns false.
            Point4f point4f = position == null ? new Point4f() : new Point4f(position.x, position.y, position.z, 0);
            boolean emptyData = position == null;
            appearanceFactory.setAttribute(appearance, keys[9], emptyData ? 0.0f : 1.0f);
            appearanceFactory.setAttribute(appearance, keys[25], point4f);
        }
        return b;
    }

    private static boolean isAbove(Color3f p1, Point4f reference) {
        return p1 != null &&
                (reference == null || p1.getY() > reference.getY());
    }

    public PointShapeGroup(ShapeData shapeData, boolean highlighted) {
        this();
        // The field is set directly instead of through setHighlighted, so the shader attribute
        // keeps the value written earlier until setHighlighted is called.
        this.highlighted = highlighted;
        this.container = new AuxiliaryData();
        if (shapeData != null) {
            container.setSource(shapeData.source);
        }
        setData(shapeData);
        // Runs after setData, so the geometry is already installed when the group starts disabled.
        this.setEnabled(false);
    }

    public void setData(ShapeData shapeData) {
        final String s = shapeData != null ? shapeData.getName() : null;
        this.size = shapeData != null ? shapeData.pointCount : 0;
        // Reassigning the group's own appearance here replaces any appearance given earlier
        // through setAppearance.
        shape.setAppearance(appearance);
        final Geometry geometry = shapeData != null ? shapeData.geometry : null;
        if (geometry != null) {
            // The geometry is swapped only when the reference differs, and a null geometry leaves
            // the previous one and the shape's user data in place.
            if (shape.getGeometry() != geometry) shape.setGeometry(geometry);
            this.shape.setUserData(s);
        }

    }

    public PointShapeGroup(List<LineRecord> recordList, Config config) {
        this();
        container = new AuxiliaryData();
        // A null or empty list leaves an empty container and a shape with no geometry.
        if (recordList == null || recordList.isEmpty()) {
            return;
        }
        container.setRecords(recordList);
        loadList(recordList, config);
    }

    private void loadList(List<LineRecord> recordList, Config config) {
        if (CollectionUtils.isEmpty(recordList)) {
            return;
        }

        ShapeData shapeData;
        shapeData = new ShapeData(recordList.stream(), recordList.size(),
                new float[0], false, false, 10);
        // An invalid ShapeData is dropped, so the shape keeps no geometry and size stays 0.
        if (shapeData.isValid()) {
            setData(shapeData);
        }
    }


    public void setAppearance(Appearance appearance) {
        if (shape != null) {
            shape.setAppearance(appearance);
        }
    }

    public static void applyTo(AppContext7 appContext) {
        // Reads the current shared antialias flag so only the size comes from the context.
        boolean pointAntialias = isPointAntialias();
        float pointSize = appContext.getPointSize();
        setPointStyle(pointSize, pointAntialias);
    }

    public static void setPointStyle(float pointSize, boolean pointAntialias) {
        setPointSize(pointSize);
        setPointAntialias(pointAntialias);
    }

    /**
     * Static, so it changes the point size of every group; it depends on ALLOW_SIZE_WRITE set in
     * the static block.
     */
    public static void setPointSize(float pointSize) {
        pointAttributes.setPointSize(pointSize);
    }

    public static void setPointAntialias(boolean pointAntialias) {
        pointAttributes.setPointAntialiasingEnable(pointAntialias);
    }


    public void configure(float pointSize, boolean antialias, double dist, Color3f position, PropertyMap properties) {
    }

    public static boolean isPointAntialias() {
        return pointAttributes.getPointAntialiasingEnable();
    }

    public static PointAttributes getPointAttributes() {
        return pointAttributes;
    }

    /**
     * Arguments map by position: dp goes to the diffuse handle, dsp to ambient, spl to specular,
     * ts to shininess and sel to the integer mode.
     */
    public void setAttributes(GridSize color, float dp, float dsp, float spl, float ts, int sel) {
        colorAttr.set(color);
        diffuseAttr.set(dp);
        ambientAttr.set(dsp);
        specularAttr.set(spl);
        shininessAttr.set(ts);
        modeAttr.set(sel);
    }

    public void setDepth(double depth) {
        // The depth is narrowed to float because the handle was bound as Float.
        depthAttr.set((float) depth);
    }

    public void setSize(float pointSize) {
        // The handle is bound under a different key only when the constructor's binding left it
        // null.
        if (pointSizeAttr == null) {
            pointSizeAttr = appearanceFactory.bindAttribute(appearance, keys[13], Float.class);
        }
        pointSizeAttr.set(pointSize);
    }

    private static AppearanceFactory appearanceFactory;

    public void applyMaterial(boolean state, MaterialSpec spec) {
        ArrayUtil[] entries = ArrayCache.getEntries();

        // With state true the five spec values are written and the default block below also runs
        // unless entries is non-null; with state false only the defaults are written.
        if (state) {
            appearanceFactory.setAttribute(appearance, keys[12], 1.0f);
            appearanceFactory.setAttribute(appearance, keys[14], spec.getPrimaryValue());
            appearanceFactory.setAttribute(appearance, keys[4], spec.getSecondaryValue());
            appearanceFactory.setAttribute(appearance, keys[22], AppearanceFactory.toAttributeValue(spec.getStyle()));
            appearanceFactory.setAttribute(appearance, keys[15], spec.getLevel());
            if (entries != null) return;
        }

        appearanceFactory.setAttribute(appearance, keys[34], 0.0f);
        appearanceFactory.setAttribute(appearance, keys[6], MaterialSpec.DEFAULT_PRIMARY_VALUE);
        appearanceFactory.setAttribute(appearance, keys[20], MaterialSpec.DEFAULT_SECONDARY_VALUE);
        appearanceFactory.setAttribute(appearance, keys[29], AppearanceFactory.DEFAULT_VALUE);
        appearanceFactory.setAttribute(appearance, keys[0], 0);

    }

    public void clear() {
        appearanceFactory.clearAttributes(appearance);
    }

    public void setVisible(boolean visible) {
        // Visibility travels to the shader as a float flag, not through Java 3D rendering
        // attributes.
        appearanceFactory.setAttribute(appearance, keys[18], visible ? 1.0f : 0.0f);
    }


    public void setEnabled(boolean state) {
        // Unlike the other flags this passes the boolean itself to the factory.
        appearanceFactory.setAttribute(appearance, keys[19], state);
    }

    /**
     * Attribute names are reached by fixed index, so every use relies on the slot order produced
     * by the static decoder.
     */
    private static final String[] keys;

    static {
        // Decodes the packed string table: two parts, each a run of length-prefixed chunks.
        String[] decoded = new String[38];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 11;
        // pos starts at -1 because the loop increments it first, which also steps past each length
        // character.
        int pos = -1;
        int key = 127;
        boolean lastPart = false;

        if (packed.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The XOR value combines the part's key with a mask that repeats every seven
                // characters, and XOR applied twice restores the input.
                switch (index % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            // When characters remain, the one at pos holds the next chunk's length and the loop's
            // pos++ skips over it.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }

            // The second part restarts parsing with its own string and key; lastPart makes the
            // loop stop once that part is used up.
            packed = "";
            packedLength = packed.length();
            chunkLength = 11;
            pos = -1;
            key = 116;
            lastPart = true;
        }

        keys = decoded;
        nameKey = keys[27];
        typeKey = keys[2];
        userKey = keys[8];
        dataKey = keys[28];
        modeKey = keys[21];
        colorKey = keys[24];
        styleKey = keys[11];
        stateKey = keys[37];
        pickPointAttributes = new PointAttributes(DEFAULT_SIZE, false);
        hoverPointAttributes = new PointAttributes(DEFAULT_SIZE, false);
        selectPointAttributes = new PointAttributes(DEFAULT_SIZE, false);
        pointAttributes = new PointAttributes(DEFAULT_SIZE, false);
        // Without these capabilities the static size and antialias setters could not change the
        // attributes once they are live.
        pointAttributes.setCapability(PointAttributes.ALLOW_SIZE_WRITE);
        pointAttributes.setCapability(PointAttributes.ALLOW_ANTIALIASING_WRITE);
        // Registers applyTo so that changes to the application context reapply the shared point
        // style.
        AppContext7.addListener((Consumer<AppContext7>) PointShapeGroup::applyTo, new FormattedText(keys[26]));
        // Loaded last in class initialization, which still precedes every createAppearance call
        // made by instance construction.
        appearanceFactory = AppearanceFactory.load(keys[3]);
    }
}
