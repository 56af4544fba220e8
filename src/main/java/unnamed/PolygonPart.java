/*
 * Models a part placed either as a rectangular box or as a circular cylinder, chosen wherever the
 * mode property read through get(97) is compared with MODE_NAME. applyProperties builds the solid,
 * the top-face points and the distance sampler from referenceFrame and sizeX/sizeY/sizeZ.
 * rebuildGeometry derives a local frame, side lengths and outline points from the user's vertices,
 * and addToScene and paintOverlay draw them. createDefaultVertices seeds vertices and then calls
 * rebuildGeometry, rebuildFromImage and rebuildGeometry again; rebuildFromImage fits a plane to
 * points traced in a photo and projects the vertices onto it. Several queries pair the part with
 * the counterpart that ConfigHolder2.findOtherWithSameKey returns, and use isMirrored to decide
 * which side comes first.
 */
package unnamed;

import Services.AngleRange;
import Services.Coordinate;
import Services.Point32;
import Services.Transform;
import Services.Vector3;
import Services.Vector3d;
import geometry.Direction3;

import annotations.Exported;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * State is split in two. applyProperties owns shape, topPoints and surface, and rebuilds them from
 * the reference frame and the sizes. rebuildGeometry owns localFrame, outlinePoints and the side
 * lengths, and rebuilds them from the vertex list points.
 */
public class PolygonPart extends DeviceInfo
{
    /**
     * Returns the topPoints field itself, so callers share the list that the last applyProperties
     * call assigned: box corners or circle points at local z = 0.
     */
    @Override
    public List<Point32> getLocalPoints()     { return topPoints; }

    /**
     * Can return null. rebuildGeometry sets outlinePoints to null first and leaves it null when
     * the vertices are missing, too few or unplaced, which is why addToScene, getBounds and
     * createOutline test it before use.
     */
    @Override
    public List<Point32> getOffsetPoints() { return outlinePoints; }

    /**
     * Starts empty, so getLocalPoints returns an empty list until applyProperties runs with
     * non-null properties.
     */
    private List<Point32> topPoints = new ArrayList<>();

    /**
     * Either the vertex list itself (box under the local view flag) or a ring of ARC_SEGMENTS
     * points around localFrame; see rebuildGeometry.
     */
    private List<Point32> outlinePoints = new ArrayList<>();

    /**
     * Used by getDistance when no fitted surface applies. For a box it is a PlaneSurface through
     * the first three top corners; for a cylinder it is a ProfileSampler over the circle points.
     */
    private Sampler surface;

    /**
     * Set by rebuildGeometry. For a box it is the distance from vertex 0 to vertex 1; for a circle
     * it equals the circumscribed diameter. getEffectiveWidth returns it once the part is placed.
     */
    private double sideLengthU;

    /**
     * The box's second side (vertex 1 to vertex 2); for a circle it equals sideLengthU.
     */
    private double sideLengthV;

    /**
     * The active solid that getSolid, getDistance, getBounds and intersect delegate to. It stays
     * null until applyProperties runs with non-null properties.
     */
    private ActiveState shape = null;

    /**
     * Fallback text for getLabel when the part has no names. applyProperties refreshes it from the
     * properties on every run.
     */
    private String labelText = null;

    /**
     * Reported by getTypeId.
     */
    public static final int TYPE_ID = 3504;
    /**
     * Label size is this ratio times the longer side; sides of 2.0 and 1.0 give 0.15 × 2.0 = 0.3.
     */
    private static final float LABEL_SCALE_RATIO = 0.15f;
    /**
     * Number of points used for every circle this class builds: the cylinder's top points, the
     * outlines and the rings in rebuildGeometry.
     */
    public static final int ARC_SEGMENTS = 32;
    /**
     * Lookup table filled once by the static block below and read only through get(index).
     */
    private static final String[] STRINGS;

    /**
     * Each character of a chunk is XORed with the blob's key combined with a mask entry chosen by
     * the character's position within that chunk.
     */
    static
    {
        // Each blob is a run of chunks; the first chunk has 10 chars, every later one is
        // preceded by a char holding its length. Each blob is masked with its own key.
        String[] blobs = { "", "" };
        // One key per blob, indexed by the blob's position in blobs, so both arrays must keep the
        // same length.
        int[] keys = { 90, 72 };
        // Cycled with k % 7, so the eighth character of a chunk reuses the first mask entry.
        int[] mask = { 106, 37, 75, 66, 113, 53, 110 };
        // The table has 141 slots. count keeps running across blobs, so chunks from a later blob
        // follow those of earlier ones; the highest index passed to get in this class is 140.
        String[] decoded = new String[ 141 ];
        int count = 0;
        for (int b = 0; b < blobs.length; ++b)
        {
            String blob = blobs[ b ];
            int chunkLength = 10;
            int pos = 0;
            // An empty blob fills every slot with an empty string and adds no chunk. A later
            // non-empty blob would overwrite slots starting from the current count.
            if (blob.isEmpty()) {
                java.util.Arrays.fill(decoded, "");
            } else
            while (true)
            {
                // substring throws if a stored chunk length runs past the end of the blob, so the
                // length characters and the chunk data must agree.
                char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
                int k = 0;
                do
                {
                    // XOR undoes itself, so applying the same key and mask a second time restores
                    // the stored characters.
                    chars[ k ] = (char)(chars[ k ] ^ (keys[ b ] ^ mask[ k % 7 ]));
                    ++k;
                }
                while (k < chars.length);
                // Interned so that equal entries share one String instance; count advances to the
                // next slot.
                decoded[ count++ ] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= blob.length())
                {
                    break;
                }
                // The next chunk's length is the numeric value of this character; a character of
                // value 12 means the following 12 characters form one chunk. pos then steps past
                // it.
                chunkLength = blob.charAt(pos);
                ++pos;
            }
        }
        // Assigned only after the loop, and the static fields below call get during class
        // initialization, so they must stay textually after this block or they would read a null
        // array.
        STRINGS = decoded;
    }

    /**
     * Field initializers call get, which depends on STRINGS being set by the block above; moving
     * these fields above it would fail at class load.
     */
    private static final String SHAPE_KIND = get(5);
    /**
     * Property base names that mapProperty keeps only on the mirrored part of a pair and drops on
     * the other.
     */
    private static final Map<String, String> INVERSE_KEYS = new HashMap<>();
    /**
     * Property base names that mapProperty renames to their paired name on the non-mirrored part
     * and drops on the mirrored one.
     */
    private static final Map<String, String> MIRRORED_KEYS = new HashMap<>();
    /**
     * The mode value that selects the box path in applyProperties, handleClick, rebuildGeometry,
     * getDistance's neighbours, rebuildFromImage, getJoinedBounds and the other mode checks.
     */
    public static final String MODE_NAME = get(79);
    public static final String DEFAULT_MODE = get(20);

    /**
     * Fills the two key maps, which only mapProperty reads. Each put pairs a source base name with
     * the value mapProperty uses for it.
     */
    static
    {
        INVERSE_KEYS.put(get(36), get(6));
        INVERSE_KEYS.put(get(48), get(56));
        INVERSE_KEYS.put(get(135), get(25));
        INVERSE_KEYS.put(get(127), get(132));
        INVERSE_KEYS.put(get(109), get(75));
        INVERSE_KEYS.put(get(59), get(1));
        INVERSE_KEYS.put(get(95), get(136));
        INVERSE_KEYS.put(get(19), get(24));
        INVERSE_KEYS.put(get(86), get(69));
        INVERSE_KEYS.put(get(133), get(15));
        MIRRORED_KEYS.put(get(53), get(33));
        MIRRORED_KEYS.put(get(60), get(74));
        MIRRORED_KEYS.put(get(81), get(99));
        MIRRORED_KEYS.put(get(30), get(114));
        MIRRORED_KEYS.put(get(107), get(130));
        MIRRORED_KEYS.put(get(49), get(62));
        MIRRORED_KEYS.put(get(65), get(9));
        MIRRORED_KEYS.put(get(43), get(123));
        MIRRORED_KEYS.put(get(100), get(72));
        MIRRORED_KEYS.put(get(7), get(76));
    }

    /**
     * Performs no bounds check; an index outside 0 to 140 throws ArrayIndexOutOfBoundsException.
     */
    private static String get(int index)
    {
        return STRINGS[ index ];
    }

    public PolygonPart()
    {
        super();
    }

    public PolygonPart(AppContext7 context, PackageBase entry)
    {
        super(context, entry);
    }

    @Override
    public void initialize(AppContext7 context, PackageBase entry)
    {
        super.initialize(context, entry);
    }

    /**
     * When properties is null after the inherited call, it returns before touching shape, so the
     * previous solid and points stay. Otherwise it rebuilds the solid from referenceFrame and the
     * sizes. The box branch runs first and the cylinder branch may then overwrite shape, topPoints
     * and surface.
     */
    @Override
    public void applyProperties(Handle handle)
    {
        // Read before the inherited call so the branch choice below uses the flag's value at
        // entry.
        boolean localOnly = GeometryOps.isLocalView();
        super.applyProperties(handle);
        if (properties == null)
        {
            return;
        }
        // Cleared so that a stale solid from an earlier mode is never styled or used below.
        shape = null;
        // The part spans local z from -sizeZ up to 0, so these two world points are the ends of
        // the cylinder's axis.
        Vector3 baseCenter = referenceFrame.toWorld(0.0, 0.0, -sizeZ);
        Vector3 topCenter = referenceFrame.toWorld(0.0, 0.0, 0.0);
        PolygonPart part = this;
        boolean isBox = getProperty(get(97)).equals(MODE_NAME);
        if (isBox)
        {
            shape = new BoxShape(this, null, getPackage(), part);
            ((BoxShapeBase)shape).setBounds(referenceFrame, -sizeX/2.0, -sizeY/2.0, -sizeZ, sizeX/2.0, sizeY/2.0, 0.0);
            boolean[] sides = new boolean[ 6 ];
            // Entries 2 through 5 are set true and entries 0 and 1 stay false before the array is
            // passed to setOpenSides.
            sides[ 2 ] = sides[ 3 ] = sides[ 4 ] = sides[ 5 ] = true;
            ((BoxShapeBase)shape).setOpenSides(sides);
            shape.setActive(true);
            // The first three corners define the plane sampler, so getCorners must return at least
            // three points.
            topPoints = referenceFrame.getCorners(0.0, 0.0, 0.0, sizeX, sizeY);
            surface   = new PlaneSurface(
                    topPoints.get(0),
                    topPoints.get(1),
                    topPoints.get(2)
            );
        }
        // Without the local view flag the box is replaced by the cylinder as well.
        if (!isBox || !localOnly)
        {
            shape = new CylinderShape(this, null, getPackage(), part);
            ((CylinderShapeBase)shape).setAxis(baseCenter, topCenter, sizeX*0.5);
            // Both entries stay at Java's default false before being passed as the caps setting.
            boolean[] enabledAlphaState = new boolean[ 2 ];
            ((CylinderShapeBase)shape).setCaps(enabledAlphaState);
            // buildMesh is called only after the axis and caps are set, since it presumably reads
            // them; the box branch has no equivalent call.
            shape.buildMesh();
            shape.setActive(true);
            // The radius is half of sizeX and sizeY is not used; sizeX = 0.4 gives 32 points on a
            // circle of radius 0.2.
            topPoints = Arrays.asList(Geometry2.circlePoints(referenceFrame, sizeX*0.5, ARC_SEGMENTS));
            surface   = new ProfileSampler(topPoints, false);
        }
        if (shape != null)
        {
            // Styling applies to whichever solid survived the two branches.
            shape.setStyle(get(122), false);
            shape.setColor(Color.YELLOW, false, false);
            shape.setGroupName(get(41));
        }
        // The label is always copied into labelText, but it becomes the part's name only when no
        // label exists yet, so a user-set name is kept.
        String label = (String)properties.getValue(get(116));
        if (getLabel() == null || getLabel().isEmpty())
        {
            setName(label, false);
        }
        labelText = label;
    }

    /**
     * Always fills the frame fields. The width and height entries are added only when a
     * counterpart exists with a frame at index 1 and this part has a localFrame. The origin
     * difference between the two frames is expressed in the mirrored side's reference frame, and
     * the absolute x and y of the result become width and height; a local offset of (0.3, -0.5,
     * 2.0) gives 0.3 and 0.5.
     */
    @Override
    public PropertyMap buildInfo()
    {
        PropertyMap fields = new PropertyMap();
        appendFrameInfo(fields, -1, getTypeName(), referenceFrame, sizeX, sizeY, localFrame, getPackage());
        DeviceInfo mirrored = ConfigHolder2.findOtherWithSameKey(this);
        Mesh frame = (mirrored != null) ? mirrored.getFrame(1) : null;
        if (frame == null || localFrame == null)
        {
            return fields;
        }
        // The subtraction order and the frame used for conversion follow isMirrored: this part's
        // reference frame when it is mirrored, otherwise the counterpart's.
        Vector3 corner = isMirrored() ? localFrame.getOrigin() : frame.getOrigin();
        Vector3 opposite = isMirrored() ? frame.getOrigin() : localFrame.getOrigin();
        Mesh source = (isMirrored()) ? referenceFrame : mirrored.referenceFrame;
        Vector3d relative = Offsetter.subtract((Coordinate)corner, (Coordinate)opposite);
        Vector3d localOffset = source.toLocal(relative.x, relative.y, relative.z);
        double width = Math.abs(localOffset.x);
        double height = Math.abs(localOffset.y);
        fields.putField(
            DesignationParser.createKey(
                get(77),
                -1,
                -1,
                false,
                false,
                false,
                false,
                false),
            width
        );
        fields.putField(
            DesignationParser.createKey(
                get(134),
                -1,
                -1,
                false,
                false,
                false,
                false,
                false),
            height
        );
        return fields;
    }

    /**
     * Uses the same counterpart geometry as buildInfo but takes the absolute local z. It returns
     * 0.0 when either frame, the counterpart or its frame is missing. The result is scaled and
     * capped: a height of 2.0 with minScaleZ = 0.5 and minScaleW = 0.8 gives min(1.0, 0.8) = 0.8.
     */
    @Override
    public double computeHeight()
    {
        if (localFrame == null || referenceFrame == null)
        {
            return 0.0;
        }
        DeviceInfo counterpart = ConfigHolder2.findOtherWithSameKey(this);
        if (counterpart == null)
        {
            return 0.0;
        }
        Mesh otherFrame = (counterpart != null) ? counterpart.getFrame(1) : null;
        if (otherFrame == null)
        {
            return 0.0;
        }
        Vector3 corner = isMirrored() ? localFrame.getOrigin() : otherFrame.getOrigin();
        Vector3 opposite = isMirrored() ? otherFrame.getOrigin() : localFrame.getOrigin();
        Mesh source = (isMirrored()) ? referenceFrame : counterpart.referenceFrame;
        Vector3d relative = Offsetter.subtract((Coordinate)corner, (Coordinate)opposite);
        Vector3d localOffset = source.toLocal(relative.x, relative.y, relative.z);
        double height = Math.abs(localOffset.z);
        return Math.min(height * ConfigHolder2.minScaleZ, ConfigHolder2.minScaleW);
    }

    /**
     * Only the lock state decides; the constraints and canvas are not consulted.
     */
    @Override
    public boolean canEdit(TransformConstraints constraints, Canvas canvas)
    {
        if (isLocked())
        {
            return false;
        }
        return true;
    }

    /**
     * Builds a pick ray from the current mouse position and the drag start, then drags. Along view
     * axis 2 only a box is dragged, without forced plane, and the method stops there unless the
     * local flag is set. Otherwise a box takes a constrained drag, replaced by a free drag under
     * the local flag, and a circle always takes a free drag. A successful drag notifies listeners,
     * marks the part dirty and rebuilds the geometry, in that order.
     */
    @Override
    public boolean handleClick(
        TransformConstraints constraints,
        Canvas canvas,
        ActionEvent2 e,
        int mx,
        int my,
        Vector3 centroid,
        boolean onlyFilled,
        ImageItem item)
    {
        boolean isHitPackage = false;
        OrientationResolver vp = new OrientationResolver(canvas);
        boolean localOnly = GeometryOps.isLocalOnly();
        // The resolver's first index chooses between the axis-2 path and the general path.
        int axis = vp.firstIndex;
        // Without a view frame this falls back to localFrame, which is null until rebuildGeometry
        // has placed the part.
        Mesh frame =
        (vp.hasFrame()) ?
        vp.computeOrientation(this) : localFrame;
        PickRay ray = new PickRay(
                canvas,
                new AngleRange(mx, my),
                new AngleRange(e.startX, e.startY),
                getPackage()
        );
        Vector3 rayOrigin = new Vector3(ray.getOrigin());
        Vector3 rayDirection = new Vector3(ray.getDirection());
        boolean dragAll = true;
        // Along the third axis only the box is dragged, unless the local flag is set.
        if (axis == 2)
        {
            if (getProperty(get(97)).equals(MODE_NAME))
            {
                isHitPackage = dragConstrained(
                    constraints,
                    frame,
                    rayOrigin,
                    rayDirection,
                    false
                );
            }
            dragAll = localOnly;
        }
        if (dragAll)
        {
            if (getProperty(get(97)).equals(MODE_NAME))
            {
                // The plane is forced only when a modifier is present and reports itself
                // constrained.
                boolean forcePlane =
                    constraints.getModifier() != null &&
                    constraints.getModifier().constrained;
                isHitPackage = dragConstrained(constraints, frame, rayOrigin, rayDirection, forcePlane);
                if (localOnly)
                {
                    isHitPackage = dragFree(constraints, frame, rayOrigin, rayDirection);
                }
            }
            else
            {
                isHitPackage = dragFree(constraints, frame, rayOrigin, rayDirection);
            }
        }
        // The order matters: rebuildGeometry runs after the part is marked dirty, so the outline
        // and frame follow the dragged vertices.
        if (isHitPackage)
        {
            notifyChanged();
            markDirty();
            rebuildGeometry();
        }
        return isHitPackage;
    }

    /**
     * A box keeps the inherited handles; a circle offers only the translation modes.
     */
    @Override
    public TransformMode[] getHandles(Canvas canvas)
    {
        if (getProperty(get(97)).equals(MODE_NAME))
        {
            return super.getHandles(canvas);
        }
        return Manipulator.TRANSLATE_MODES;
    }

    /**
     * Clears localFrame and outlinePoints first, so an early return leaves both null. A box needs
     * exactly four vertices, with sides |p0p1| and |p1p2| and a center at the midpoint of p0-p2;
     * (0,0), (2,0), (2,1), (0,1) give U = 2, V = 1 and center (1, 0.5). A circle needs at least
     * three vertices. The outline and the label size then follow from the new frame and lengths.
     */
    @Override
    public void rebuildGeometry()
    {
        boolean localOnly = GeometryOps.isLocalView();
        super.rebuildGeometry();
        localFrame = null;
        outlinePoints = null;
        if (points == null || !placed)
        {
            return;
        }
        // The normal is computed from all the vertices and fixes the plane of the local axes.
        Vector3d normal = Normals.compute(points);
        Point32 corner = null;
        Vector3d u = null;
        Vector3d v = null;
        if (getProperty(get(97)).equals(MODE_NAME))
        {
            if (points.size() != 4)
            {
                return;
            }
            sideLengthU = Offsetter.distance(points.get(0), points.get(1));
            sideLengthV = Offsetter.distance(points.get(1), points.get(2));
            corner      = Offsetter.midpoint(points.get(0), points.get(2));
            Direction3 edgeU = Offsetter.direction(points.get(0), points.get(1));
            Direction3 edgeV = Offsetter.direction(points.get(1), points.get(2));
            // Each axis comes from Offsetter.cross of an edge direction with the normal and is
            // normalized, so localFrame gets unit axes tied to the box's edges.
            u = Offsetter.cross(
                edgeU,
                normal,
                false
            );
            u.normalize();
            v = Offsetter.cross(
                edgeV,
                normal,
                false
            );
            v.normalize();
        }
        else
        {
            if (points.size() <= 2)
            {
                return;
            }
            // Only the first three vertices matter: their circumcenter is the center and twice its
            // distance to p0 is the diameter. (1,0), (-1,0), (0,1) give center (0,0) and diameter
            // 2; any further vertices are ignored.
            corner      = new Point32(Geometry22.circumcenter(points.get(0), points.get(1), points.get(2)));
            sideLengthU = sideLengthV = 2.0*Offsetter.distance(corner, points.get(0));
            // The circle's axes come from the reference frame's x and y axes rather than from the
            // vertices, so the circle's rotation follows the reference frame.
            u = Offsetter.cross(referenceFrame.getAxisX(), normal, false);
            u.normalize();
            v = Offsetter.cross(referenceFrame.getAxisY(), normal, false);
            v.normalize();
        }
        localFrame = new Mesh();
        localFrame.setOrigin((Tuple3f)corner);
        localFrame.setAxes(u, v, false, false);
        if (getProperty(get(97)).equals(MODE_NAME))
        {
            // Shares the vertex list itself, so later edits to points are also seen through
            // getOffsetPoints.
            outlinePoints = points;
            if (!localOnly)
            {
                // getEffectiveWidth reads sideLengthU, which was set above; the ring's radius is
                // half of it.
                outlinePoints = Arrays.asList(
                    Geometry2.circlePoints(localFrame, getEffectiveWidth()/2.0, ARC_SEGMENTS)
                );
            }
        }
        else
        {
            outlinePoints = Arrays.asList(
                Geometry2.circlePoints(localFrame, getEffectiveWidth()/2.0, ARC_SEGMENTS)
            );
        }
        // Uses the longer side; U = 2.0 and V = 1.0 give 0.15 × 2.0 = 0.3 before refreshLabel
        // redraws the label.
        labelSize = (float)LABEL_SCALE_RATIO * (float)Math.max(sideLengthU, sideLengthV);
        refreshLabel();
    }

    /**
     * May be null before applyProperties has built a solid.
     */
    @Override
    public ActiveState getSolid()
    {
        return shape;
    }

    /**
     * Adds an overlay when the view has a frame, and stops there under the local flag. It then
     * adds the solid, its top polyline and axes when flagA is set and a solid exists, and a filled
     * polygon over the outline when placed. Every return path calls addDecorations once.
     */
    @Override
    public void addToScene(BranchGroup scene, Canvas canvas, SceneContext params)
    {
        int colorMode = getColorMode(true);
        boolean localOnly = GeometryOps.isLocalView();
        String username = formatLabel(canvas.getViewKey());
        OrientationResolver vp = new OrientationResolver(canvas);
        boolean displayVolume = isVolumeShown();
        boolean showVertexLabels = areVertexLabelsShown();
        boolean drawOverlay = vp.hasFrame();
        if (drawOverlay)
        {
            GeometryOps.addOverlay(
                scene,
                getOffsetPoints(),
                getLocalPoints(),
                referenceFrame,
                canvas,
                ConfigHolder2.flagA,
                false,
                false,
                true,
                getStyle(),
                "",
                true,
                displayVolume,
                showVertexLabels,
                colorMode,
                getLayer(),
                -1
            );
            if (localOnly)
            {
                addDecorations(scene, canvas);
                return;
            }
        }
        // Color mode 1 and 0 each pick their own style suffix; every other value uses the third.
        String colorSuffix = (colorMode == 1) ? get(140) : (colorMode == 0) ? get(18) : get(11);
        Color color = AppearanceStyles.toColor(
            Canvas.styleFor(
                SelectionState.UNSELECTED,
                false,
                colorSuffix,
                null,
                canvas
            )
        );
        if (ConfigHolder2.flagA && shape != null)
        {
            SceneNode shapeNode = shape.render(canvas, this).node;
            if (shapeNode != null)
            {
                scene.addChild((org.jogamp.java3d.Node) shapeNode);
            }
            Polylines.add(
                scene,
                getLocalPoints(),
                color,
                get(37),
                true,
                false,
                0.0f,
                false,
                canvas,
                displayVolume,
                showVertexLabels,
                false,
                username
            );
            // The axes are scaled to 0.3 of the smaller extent; extents of 2.0 and 1.0 give 0.3.
            double offset = 0.3 * Math.min(getExtentX(), getExtentY());
            GeometryOps.addAxes(
                scene,
                canvas,
                referenceFrame,
                offset,
                1,
                get(35),
                getLayer(),
                displayVolume,
                showVertexLabels,
                username
            );
        }
        // A fill needs at least three outline points, so unplaced parts and parts without an
        // outline get only decorations.
        if (!placed || getOffsetPoints() == null || getOffsetPoints().size() < 3)
        {
            addDecorations(scene, canvas);
            return;
        }
        SelectionState state = SelectionState.UNSELECTED;
        boolean checkHover = true;
        // Hover normally overrides the selected state; under the local flag a selected part stays
        // selected while hovered.
        if (isSelected())
        {
            state = SelectionState.SELECTED;
            checkHover = !localOnly;
        }
        if (checkHover && isHovered())
        {
            state = SelectionState.HOVERED;
        }
        Appearance appearance = Canvas.createAppearance(
            state,
            colorSuffix,
            username,
            false,
            null,
            getLayer(),
            canvas,
            false
        );
        ImageFile.applyColor(appearance, color);
        Shape3D fill = Geometry2.createPolygon(
            getOffsetPoints(),
            0.0,
            0.0,
            0.0,
            true,
            color,
            0.0f,
            appearance,
            false
        );
        if (fill != null)
        {
            scene.addChild(fill);
        }
        addDecorations(scene, canvas);
    }

    /**
     * paintBefore and paintAfter bracket every exit. Nothing more is drawn when there are no
     * vertices, no reference frame or a detail level of 1 or below. Otherwise vertex markers are
     * drawn when the view has a frame or the part is selected: the active vertex is 12 wide with
     * the fifth-alpha composite, the others 6 wide with half alpha.
     */
    @Override
    public void paintOverlay(Canvas canvas, Graphics2D g2d)
    {
        paintBefore(canvas, g2d);

        boolean localOnly = GeometryOps.isLocalOnly();
        Color vertexColor = Canvas.resolveColor(
            SelectionState.SELECTED_VERTEX,
            "",
            getLayer(),
            null,
            canvas
        );
        List<Vector3> vertexPositions = toWorldPoints(points);
        if (CollectionUtils.isEmpty(vertexPositions) ||
            referenceFrame == null ||
            getDetailLevel() <= 1)
        {
            paintAfter(canvas, g2d);
            return;
        }
        OrientationResolver vp = new OrientationResolver(canvas);
        if (vp.hasFrame() ||
            isSelected())
        {
            for (int i = 0; i < vertexPositions.size(); ++i)
            {
                int vertexWidth = (i != getActiveVertex()) ? 6 : 12;
                Composite alphaComposite = (i != getActiveVertex()) ?
                                    AppearanceStyles.halfAlphaComposite :
                                    AppearanceStyles.fifthAlphaComposite;
                Markers.draw(
                    vertexPositions.get(i),
                    vertexWidth,
                    canvas,
                    g2d,
                    getLayer(),
                    vertexColor,
                    true,
                    true,
                    alphaComposite,
                    false
                );
            }
            // Both this return and the fall-through call paintAfter exactly once.
            if (localOnly)
            {
                paintAfter(canvas, g2d);
                return;
            }
        }
        paintAfter(canvas, g2d);
    }

    @Override
    public List<String> getAttributeLines()
    {
        return super.getAttributeLines();
    }

    /**
     * After the inherited parse it rebuilds the solid from the new properties, then the frame and
     * outline from the vertices, then refreshes: the same sequence readState runs.
     */
    @Override
    public void parseAttributes(List<String> lines, LicenseInfo license)
    {
        super.parseAttributes(lines, license);
        applyProperties(null);
        rebuildGeometry();
        refresh();
    }

    @Override
    public int getTypeId()
    {
        return TYPE_ID;
    }

    /**
     * Measures from a surface sampler or from a circle of radius getEffectiveWidth()/2 in the
     * frame's local x and y, depending on the property read through get(32). The solid's distance
     * replaces that value when its magnitude is smaller, keeping its sign: a sampler value of 0.4
     * and a solid value of -0.1 give -0.1. With no valid sampler and no solid, the result stays
     * positive infinity.
     */
    @Override
    public double getDistance(double x, double y, double z)
    {
        boolean localOnly = GeometryOps.isLocalOnly();
        // A placed part measures in localFrame; an unplaced one uses referenceFrame.
        Mesh frame = (placed) ? localFrame : referenceFrame;
        double distanceToSelf = Double.POSITIVE_INFINITY;
        if (getProperty(get(32)).equals(get(63)))
        {
            // The fitted surface is used only once the part is placed and that surface exists;
            // otherwise the sampler from applyProperties is used.
            Sampler s = (placed && fittedSurface != null) ? fittedSurface : surface;
            if (s != null && s.isValid())
            {
                distanceToSelf = s.distance(x, y, z);
                if (localOnly)
                {
                    distanceToSelf = Math.abs(
                        Geometry22.circleDistance(
                            frame.localX(x, y, z),
                            frame.localY(x, y, z),
                            0.0,
                            0.0,
                            getEffectiveWidth()/2.0
                        )
                    );
                }
            }
        }
        else
        {
            distanceToSelf = Math.abs(
                Geometry22.circleDistance(
                    frame.localX(x, y, z),
                    frame.localY(x, y, z),
                    0.0,
                    0.0,
                    getEffectiveWidth()/2.0
                )
            );
        }
        if (shape != null)
        {
            double distToCollider = shape.distanceTo(x, y, z);
            if (Math.abs(distToCollider) < Math.abs(distanceToSelf))
            {
                distanceToSelf = distToCollider;
            }
        }
        return distanceToSelf;
    }

    /**
     * Starts empty and adds the solid's bounds and the outline's bounds when each exists, so a
     * part with neither returns an empty box.
     */
    @Override
    public AuxiliaryData getBounds()
    {
        AuxiliaryData snapshot = new AuxiliaryData();
        if (shape != null)
        {
            snapshot.union(shape.getShapeBounds());
        }
        List<Point32> polygon = getOffsetPoints();
        if (!CollectionUtils.isEmpty(polygon))
        {
            snapshot.union(BoundsFactory.of(polygon));
        }
        return snapshot;
    }

    /**
     * Returns null for every center.
     */
    @Override
    public List<Vector3> sampleSection(Vector3 center)
    {
        List<Vector3> plane = null;
        return plane;
    }

    /**
     * Never returns null: the first name comes first, then labelText, then an empty string.
     */
    @Override
    public String getLabel()
    {
        return !CollectionUtils.isEmpty(names) ?
               names.get(0) : (labelText != null) ?
               labelText : "";
    }

    /**
     * Checks seven prefixes in a fixed order and returns the first priority other than 1; 1 is
     * also the result when all seven give 1. If the first gives 1 and the second gives 3, the
     * result is 3.
     */
    @Override
    public int getPriority()
    {
        int firstPriority = getPriorityFor(DesignationParser.prefixFor(get(106)));
        if (firstPriority != 1)      return firstPriority;
        int secondPriority = getPriorityFor(DesignationParser.prefixFor(get(96)));
        if (secondPriority != 1)     return secondPriority;
        int thirdPriority = getPriorityFor(DesignationParser.prefixFor(get(120)));
        if (thirdPriority != 1)      return thirdPriority;
        int fourthPriority = getPriorityFor(DesignationParser.prefixFor(get(125)));
        if (fourthPriority != 1)     return fourthPriority;
        int fifthPriority = getPriorityFor(DesignationParser.prefixFor(get(98)));
        if (fifthPriority != 1)      return fifthPriority;
        int sixthPriority = getPriorityFor(DesignationParser.prefixFor(get(118)));
        if (sixthPriority != 1)      return sixthPriority;
        int seventhPriority = getPriorityFor(DesignationParser.prefixFor(get(110)));
        if (seventhPriority != 1)    return seventhPriority;
        return 1;
    }

    @Override
    public String getBaseName()
    {
        return super.getBaseName();
    }

    /**
     * The override property, matched case-insensitively against get(112), wins. After that a mode
     * matching get(20) or get(79) is returned in its canonical spelling; anything else, including
     * a missing mode (equalsIgnoreCase(null) is false), falls back to the type name.
     */
    @Override
    @Deprecated
    public String getKindName()
    {
        String overrideValue = (String) getProperty(get(92));
        if (overrideValue != null && get(112).equalsIgnoreCase(overrideValue))
        {
            return get(21);
        }
        String explicitMode = (String) getProperty(get(97));
        if (get(20).equalsIgnoreCase(explicitMode))
        {
            return get(20);
        }
        if (get(79).equalsIgnoreCase(explicitMode))
        {
            return get(79);
        }
        return getTypeName();
    }

    /**
     * Only an active mirrored part reports a start date, and it is the current time at the call.
     */
    @Override
    public Date getStartDate()
    {
        return (isActive() && isMirrored()) ? new Date() : null;
    }

    /**
     * The non-mirrored side of an active pair reports the end date, also the current time, so each
     * active part reports exactly one of the two dates.
     */
    @Override
    public Date getEndDate()
    {
        return (isActive() && !isMirrored()) ? new Date() : null;
    }

    /**
     * A part counts as mirrored when its identifier ends with the suffix from get(54).
     */
    public boolean isMirrored()
    {
        return getIdentifier().endsWith(get(54));
    }

    /**
     * Returns null for null input. A base name in MIRRORED_KEYS is renamed to its paired key on
     * the non-mirrored part and dropped on the mirrored one. A base name in INVERSE_KEYS passes
     * only on the mirrored part. Every other property passes unchanged.
     */
    @Override
    protected DesignationParser mapProperty(DesignationParser prop)
    {
        if (prop == null)
        {
            return null;
        }
        boolean isMirrored = isMirrored();
        DesignationParser dependentBaseName = null;
        String mirroredKey = MIRRORED_KEYS.get(prop.baseName);
        if (mirroredKey != null)
        {
            // String.replace swaps every occurrence of the base name in the source name, not only
            // the first.
            dependentBaseName = (isMirrored) ? null : new DesignationParser(prop.sourceName.replace(prop.baseName, mirroredKey));
        }
        else
        {
            dependentBaseName = (INVERSE_KEYS.containsKey(prop.baseName)) ?
                                (isMirrored) ? prop : null :
                                prop;
        }
        return (dependentBaseName == null) ?
               null : dependentBaseName;
    }

    /**
     * Joins this part's label with the counterpart's using the get(102) delimiter; the mirrored
     * part's own label comes first.
     */
    @Override
    public String getMergedLabel()
    {
        DeviceInfo counterpart = ConfigHolder2.findOtherWithSameKey(this);
        return joinValues(
            getBaseLabel(),
            (counterpart != null) ? counterpart.getBaseLabel() : null,
            isMirrored(),
            get(102)
        );
    }

    /**
     * The mirrored part's notes come first. Null on both sides gives null and empty on both gives
     * an empty string. Otherwise blank sides are dropped and non-blank ones joined by a newline:
     * "a" and "b" give "a\nb", blank and "b" give "b". Under the local flag only the back notes
     * are kept whenever they are non-blank.
     */
    @Override
    public String getMergedNotes()
    {
        boolean flipMergeOrder = isMirrored();
        DeviceInfo counterpart = ConfigHolder2.findOtherWithSameKey(this);
        boolean localOnly = GeometryOps.isLocalOnly();
        String frontNotes = null;
        String backNotes

        = null;
        frontNotes = (flipMergeOrder) ? getNotesValue() : ((counterpart != null) ? counterpart.getNotesValue() : null);
        backNotes = (flipMergeOrder) ? ((counterpart != null) ? counterpart.getNotesValue() : null) : getNotesValue();
        if (frontNotes == null && backNotes == null)
        {
            return null;
        }
        if ("".equals(frontNotes) && "".equals(backNotes))
        {
            return "";
        }
        frontNotes = (!CollectionUtils.isBlank(frontNotes)) ? frontNotes : "";
        if (!CollectionUtils.isBlank(backNotes))
        {
            frontNotes = (!CollectionUtils.isBlank(frontNotes)) ?
                    frontNotes + "\n" + backNotes : backNotes;
            if (localOnly)
            {
                frontNotes = backNotes;
            }
        }
        return frontNotes;
    }

    /**
     * Same ordering as getMergedLabel, but with no delimiter, so the two tag strings are simply
     * concatenated.
     */
    @Override
    public String getMergedTags()
    {
        DeviceInfo counterpart = ConfigHolder2.findOtherWithSameKey(this);
        return joinValues(
            getTagsValue(),
            (counterpart != null) ? counterpart.getTagsValue() : null,
            isMirrored(),
            ""
        );
    }

    /**
     * When isMirrored is true the base value goes first. Null on both sides gives null and empty
     * on both gives an empty string. Otherwise blank sides become empty and the delimiter is
     * always inserted, so front "A" and a null back with delimiter "/" give "A/".
     */
    private static String joinValues(
        String baseValue,
        String counterValue,
        boolean isMirrored,
        String delimiter)
    {
        String frontValue = null;
        String backValue = null;
        frontValue = (isMirrored) ? baseValue : counterValue;
        backValue = (isMirrored) ? counterValue : baseValue;
        if (frontValue == null && backValue == null)
        {
            return null;
        }
        if ("".equals(frontValue) && "".equals(backValue))
        {
            return "";
        }
        frontValue = (CollectionUtils.isBlank(frontValue)) ? "" : frontValue;
        backValue = (CollectionUtils.isBlank(backValue)) ? "" : backValue;
        return frontValue + delimiter + backValue;
    }

    /**
     * Returns a fixed entry of the lookup table, the same for every instance.
     */
    @Override
    @Exported
    public String getSourceName()
    {
        return get(119);
    }

    /**
     * Maps the kind name to one of three messages; any other kind, including a type name returned
     * by getKindName, gets the last message.
     */
    @Override
    @Exported
    public String getDescription()
    {
        String mode = getKindName();
        if (mode.equals(get(29)))
        {
            return Messages.get(get(52));
        }
        if (mode.equals(get(137)))
        {
            return Messages.get(get(78));
        }
        if (mode.equals(MODE_NAME))
        {
            return Messages.get(get(104));
        }
        return Messages.get(get(113));
    }

    /**
     * Returns null when there is no reference frame. It expects the inherited map to hold a
     * LayoutProps under get(28). Output and source paths both point to a folder named after the
     * part's id in the data directory, and the layout frame is the reference frame moved to local
     * z = -0.5 × sizeZ, the middle of the part's depth.
     */
    @Override
    public PropertyMap fillProperties(
        String sourceFile,
        PropertyMap labels)
    {
        if (referenceFrame == null)
        {
            return null;
        }
        PropertyMap properties = super.fillProperties(sourceFile, labels);
        LayoutProps layout    = (LayoutProps)properties.get(get(28));
        layout.generated      = true;
        layout.outputPath     = Paths.get(
            AppContext2.getInstance().getDataDirectory().toString(),
            Long.toString(getId())
        );
        layout.format         = get(89);
        layout.sourcePath     = layout.outputPath;
        Mesh boundingMesh = new Mesh(referenceFrame);
        Vector3 c         = referenceFrame.toWorld(
            0.0,
            0.0,
            -0.5*sizeZ
        );
        boundingMesh.setOrigin((Tuple3d)c);
        layout.setFrame(boundingMesh);
        layout.setFrameIn(boundingMesh, getPackage());
        layout.setWeightW(ConfigHolder2.weightM);
        layout.setWeightX(ConfigHolder2.weightN);
        layout.setWeightU(ConfigHolder2.weightO);
        layout.setWeightV(ConfigHolder2.weightP);
        layout.closed         = true;
        // Bounds are shown only for detailed parts, and then only if the config flag is set.
        layout.showBounds  = (isDetailed()) ? ConfigHolder2.enabledFlagD : false;
        layout.boundsLevel    = ConfigHolder2.levelD;
        layout.boundsRatio    = ConfigHolder2.ratioD;
        layout.boundsCount    = ConfigHolder2.countD;
        layout.passes         = 2;
        return properties;
    }

    /**
     * Needs a reference frame and a base frame. A box gets the four corners of sizeX by sizeY. A
     * circle gets three points 120 degrees apart on radius sizeX/2, an equilateral triangle whose
     * circumcenter is the circle's center, so rebuildGeometry recovers a diameter of sizeX. With
     * sizeX = 1 the points are (0.5, 0), (-0.25, 0.433) and (-0.25, -0.433).
     */
    @Override
    public boolean createDefaultVertices()
    {
        boolean localOnly = GeometryOps.isLocalOnly();
        if (referenceFrame == null)
        {
            return false;
        }
        Mesh t = getBaseFrame();
        if (t == null)
        {
            return false;
        }
        boolean isBox = getProperty(get(97)).equals(MODE_NAME);
        if (isBox)
        {
            points = t.getCorners(0.0, 0.0, 0.0, sizeX, sizeY);
        }
        // With the local flag set the box corners are replaced by a triangle on the circle.
        if (!isBox || localOnly)
        {
            double radius = 0.5*sizeX;
            points = new ArrayList<>();
            points.add(
                new Point32(
                    t.toWorld(
                        radius*Math.cos(0.0),     // angle
                        radius*Math.sin(0.0),     // angle
                        0.0                                 // z
                    )
                )
            );
            points.add(
                new Point32(
                    t.toWorld(
                        radius*Math.cos(2.0943951023931953),   // angle
                        radius*Math.sin(2.0943951023931953),   // angle
                        0.0                                 // z
                    )
                )
            );
            points.add(
                new Point32(
                    t.toWorld(
                        radius*Math.cos(4.1887902047863905),   // angle
                        radius*Math.sin(4.1887902047863905),   // angle
                        0.0                                 // z
                    )
                )
            );
        }
        // placed must be true before the first rebuild, because rebuildGeometry returns early for
        // unplaced parts; rebuildFromImage then needs the localFrame that rebuild makes.
        placed = true;
        rebuildGeometry();
        rebuildFromImage();
        // Runs even if rebuildFromImage failed, so the frame always matches the final vertices
        // before the state is committed.
        rebuildGeometry();
        committedState = currentState;
        placed = true;
        setModified(true);
        return true;
    }

    /**
     * Requires an active part, a localFrame, image info and a loaded photo. It traces target
     * points in the photo, fits a plane to them and projects each vertex onto that plane. Any
     * failure returns false and leaves points unchanged, because the projected list is assigned
     * only after every vertex succeeds.
     */
    @Override
    public boolean rebuildFromImage()
    {
        boolean localOnly = GeometryOps.isLocalOnly();
        if (!isActive())
        {
            return false;
        }
        if (localFrame == null)
        {
            return false;
        }
        ImageInfo imageRecord = getImageInfo();
        if (imageRecord == null)
        {
            return false;
        }
        Mesh base = getBaseFrame();
        BufferedImage photo = getImageState(0).getImage();
        if (photo == null)
        {
            return false;
        }
        int imageWidth = photo.getWidth();
        // Converts pixels to world units; a physical width of 0.5 over 1000 pixels gives 0.0005
        // per pixel.
        double scaleFactor = imageRecord.physicalWidth / imageWidth;
        List<Point32> targets = null;
        double viewportWidth = 0.0;
        if (getProperty(get(97)).equals(MODE_NAME))
        {
            // The search rectangle is enlarged by defaultStepV on every side; sizeX = 1.0 with a
            // step of 0.1 gives a width of 1.2.
            AngleRange area = new AngleRange(
                sizeX + 2.0*ConfigHolder2.defaultStepV,
                sizeY + 2.0*ConfigHolder2.defaultStepV
            );
            targets = Projection.traceRectangle(
                photo,
                scaleFactor,
                base,
                ConfigHolder2.defaultStepW,
                null,
                area,
                null
            );
        }
        else
        {
            // The search radius is half of sizeX plus the step; sizeX = 1.0 and a step of 0.1 give
            // 0.6.
            viewportWidth = 0.5 * sizeX + ConfigHolder2.defaultStepV;
            targets = Projection.traceCircle(
                photo,
                scaleFactor,
                base,
                ConfigHolder2.defaultStepW,
                null,
                viewportWidth,
                0.0
            );
        }
        if (CollectionUtils.isEmpty(targets))
        {
            return false;
        }
        Intersection result = Intersection.solve(
            targets,
            Config.defaultFitMode,
            true
        );
        // A fit is rejected if its error exceeds 1e-5 or it has no normal.
        if (result.error > 1.0E-5 || result.normal == null)
        {
            return false;
        }
        List<Point32> vertices = new ArrayList<>();
        for (Point32 c : points)
        {
            // Projects the vertex onto the plane through the fitted center along that plane's
            // normal.
            Vector3 vCam32 = Offsetter.project(
                result.center,
                result.normal,
                c,
                result.normal
            );
            if (vCam32 == null)
            {
                return false;
            }
            else
            {
                vertices.add(new Point32(vCam32));
            }
        }
        points = vertices;
        rebuildGeometry();
        committedState = currentState;
        placed = true;
        setModified(true);
        markDirty();
        return true;
    }

    /**
     * Returns -1 when there are no vertices; otherwise it returns the index that
     * PickPoints.nearest finds among the vertices' world positions within closeEnough.
     */
    @Override
    public int pickVertex(
        int mx,
        int my,
        Canvas canvas,
        Vector3 centroid,
        double closeEnough)
    {
        if (CollectionUtils.isEmpty(points))
        {
            return -1;
        }
        return PickPoints.nearest(
            mx,
            my,
            toWorldPoints(points),
            null,
            canvas,
            closeEnough
        );
    }

    /**
     * Each vertex is rebuilt into a new Point32, so later edits to points do not change the
     * exported list. The material index is stored only when a material exists.
     */
    @Override
    public PropertyMap buildExportInfo()
    {
        boolean localOnly = GeometryOps.isLocalOnly();
        PropertyMap copy = super.buildExportInfo();
        List<Point32> vertices = new ArrayList<>(points.size());
        for (Point32 point : points)
        {
            vertices.add(new Point32(point));
        }
        copy.put(get(45), vertices);
        Material material = getMaterial();
        if (material != null)
        {
            copy.put(get(94), getMaterialIndex(material.getKey()));
        }
        return copy;
    }

    /**
     * Does nothing without a transform, params, a selection list or a target. isSelection is true
     * when no event is attached or the event is not constrained. The transformed selection
     * vertices are written into this part's points, and the part is marked dirty, rebuilt and
     * announced only when some vertex changed.
     */
    @Override
    public void loadFromData(ParamStore params, Transform changed)
    {
        if (changed == null ||
            params == null)
        {
            return;
        }
        ArrayList<Point32> selection
        = (ArrayList<Point32>)
        params.get(get(47));
        if (selection == null)
        {
            return;
        }
        int supportIndex = 0;
        // Defaults to -1, which means no single vertex is named.
        int vertexIndex  =
        params.getInt(
            get(3),
            -1
        );
        ActionEvent2 e    = params.getEvent();
        boolean isSelection  =
        (e == null) ? true : !e.constrained;
        if (params.getTarget() == null)
        {
            return;
        }
        if (updateVertices(
            selection,
            changed,
            vertexIndex,
            -1,
            isSelection,
            null,
            points
        ))
        {
            markDirty();
            rebuildGeometry();
            notifyChanged();
        }
    }

    /**
     * Collects target indices and writes t applied to vertices[k] into parent and/or the
     * alternative list at the same index k. With isSelection true and four vertices, the targets
     * are 0 to 3, and a single index or edge is added as well only under the local flag. With
     * isSelection false and index 2, only vertex 2 moves. Returns false when there is no target
     * list or no index is collected.
     */
    private static boolean updateVertices(List<Point32> vertices, Transform t, int index, int smoothingHelper, boolean isSelection, ShapeGroup parent, List<Point32> conformalAlternative)
    {
        boolean localOnly = GeometryOps.isLocalOnly();
        if (parent == null && conformalAlternative == null)
        {
            return false;
        }
        // With both index and helper at -1 every vertex is a target, even if isSelection is false.
        boolean selectAll = (index == -1 && smoothingHelper == -1);
        List<Integer> targets = new ArrayList<>();
        boolean addSingles = true;
        if (isSelection || selectAll)
        {
            for (int k = 0; k < vertices.size(); ++k)
            {
                targets.add(k);
            }
            addSingles = localOnly;
        }
        if (addSingles)
        {
            boolean addEdge = true;
            if (index != -1)
            {
                targets.add(index);
                addEdge = localOnly;
            }
            if (addEdge && smoothingHelper != -1)
            {
                targets.add(smoothingHelper);
                // The edge's second end wraps around: a helper of 3 with four vertices adds 3 and
                // 0.
                targets.add((smoothingHelper + 1)%vertices.size());
            }
        }
        if (CollectionUtils.isEmpty(targets))
        {
            return false;
        }
        for (int k : targets)
        {
            // Each new value comes from the vertices list, while the result is written to the
            // target lists.
            Vector3 newVertexValue =
                CommandFactory.apply(
                    vertices.get(k),
                    t
                );
            if (parent != null)
            {
                parent.setVertex(k, newVertexValue);
            }
            if (conformalAlternative != null)
            {
                conformalAlternative.set(k, new Point32(newVertexValue));
            }
        }
        return true;
    }

    /**
     * Runs the inherited read and then rebuilds the solid, the geometry and the view. Any
     * exception during the rebuild is logged at debug level and turned into false.
     */
    public boolean readState(
        DataInputStream in,
        String toolCLSID,
        String modeName)
    {
        super.readState(in, toolCLSID, modeName);
        if (toolCLSID == null)
        {
            toolCLSID = get(67);
        }
        toolCLSID = toolCLSID.trim().toLowerCase();
        try
        {
            applyProperties(null);
            rebuildGeometry();
            refresh();
            return true;
        }
        catch (Exception e)
        {
            Log.logger.debug(
                Log.describe(e)
            );
            return false;
        }
    }

    /**
     * Adds labels for the center, the two side lengths and all nine axis components to the
     * inherited map.
     */
    @Override
    public Map<Attribute2, String> getParamLabels()
    {
        Map<Attribute2, String> fields = super.getParamLabels();
        fields.put(Dimension2.CENTER_X, get(83));
        fields.put(Dimension2.CENTER_Y, get(111));
        fields.put(Dimension2.CENTER_Z, get(58));
        fields.put(Dimension2.LENGTH_U, get(88));
        fields.put(Dimension2.LENGTH_V, get(55));

        fields.put(Dimension2.DIR_X_X, get(82));
        fields.put(Dimension2.DIR_X_Y, get(124));
        fields.put(Dimension2.DIR_X_Z, get(121));

        fields.put(Dimension2.DIR_Y_X, get(138));
        fields.put(Dimension2.DIR_Y_Y, get(42));
        fields.put(Dimension2.DIR_Y_Z, get(38));

        fields.put(Dimension2.DIR_Z_X, get(22));
        fields.put(Dimension2.DIR_Z_Y, get(131));
        fields.put(Dimension2.DIR_Z_Z, get(26));
        return fields;
    }

    /**
     * Fills the entries only when frame 1 exists. The origin and each axis are converted for the
     * package and the current environment before being written, while the side lengths are written
     * as stored.
     */
    @Override
    public Map<Attribute2, String> getParamValues()
    {
        Map<Attribute2, String> fields = super.getParamValues();
        Mesh mesh = getFrame(1);
        if (mesh != null)
        {
            Vector3 o = Config.convert(
                mesh.getOrigin(),
                getPackage(),
                AppContext8.getInstance().getEnvironment()
            );
            Direction3 x = mesh.getAxisX();
            Direction3 y = mesh.getAxisY();
            Direction3 z = mesh.getAxisZ();

            Vector3d localX = Config.convert(
                x.toVector(),
                getPackage(),
                AppContext8.getInstance().getEnvironment()
            );

            Vector3d localY = Config.convert(
                y.toVector(),
                getPackage(),
                AppContext8.getInstance().getEnvironment()
            );

            Vector3d localZ = Config.convert(
                z.toVector(),
                getPackage(),
                AppContext8.getInstance().getEnvironment()
            );
            ReportWriter.put(CenterField.CENTER_X, o.x, fields);
            ReportWriter.put(CenterField.CENTER_Y, o.y, fields);
            ReportWriter.put(CenterField.CENTER_Z, o.z, fields);
            ReportWriter.put(Dimension2.LENGTH_U, sideLengthU, fields);
            ReportWriter.put(Dimension2.LENGTH_V, sideLengthV, fields);
            ReportWriter.put(Dimension2.DIR_X_X, localX.x, fields);
            ReportWriter.put(Dimension2.DIR_X_Y, localX.y, fields);
            ReportWriter.put(Dimension2.DIR_X_Z, localX.z, fields);
            ReportWriter.put(Dimension2.DIR_Y_X, localY.x, fields);
            ReportWriter.put(Dimension2.DIR_Y_Y, localY.y, fields);
            ReportWriter.put(Dimension2.DIR_Y_Z, localY.z, fields);
            ReportWriter.put(Dimension2.DIR_Z_X, localZ.x, fields);
            ReportWriter.put(Dimension2.DIR_Z_Y, localZ.y, fields);
            ReportWriter.put(Dimension2.DIR_Z_Z, localZ.z, fields);
        }
        return fields;
    }

    /**
     * Appends every Dimension2 value after the inherited keys.
     */
    @Override
    public Stream<Attribute2> getParamKeys()
    {
        return Stream.concat(
            super.getParamKeys(),
            Stream.of(Dimension2.values())
        );
    }

    /**
     * Non-Dimension2 fields go to the parent class. Every Dimension2 case only breaks out of the
     * switch, so each of them reaches the error log and the method returns null.
     */
    @Override
    public Object getParam(Attribute2 field)
    {
        Dimension2 parsed = field.as(Dimension2.class);
        if (parsed == null)
        {
            return super.getParam(field);
        }
        switch(parsed)
        {
            case CENTER_X:

            case CENTER_Y:

            case CENTER_Z:
                break;

            case LENGTH_U:

            case LENGTH_V:

            case DIR_X_X:

            case DIR_X_Y:

            case DIR_X_Z:

            case DIR_Y_X:

            case DIR_Y_Y:

            case DIR_Y_Z:

            case DIR_Z_X:

            case DIR_Z_Y:

            case DIR_Z_Z:
                break;

            default:
        }
        Log.logger.error(
            get(44) +
            this.getClass().getSimpleName() +
            get(73) +
            String.valueOf(field) +
            ""
        );
        return null;
    }

    /**
     * Works like getParam: Dimension2 fields are logged as errors and give false, and all other
     * fields go to the parent class.
     */
    @Override
    public boolean setParam(Attribute2 field, Object value, boolean finalize)
    {
        Dimension2 parsed = field.as(Dimension2.class);
        if (parsed == null)
        {
            return super.setParam(field, value, finalize);
        }
        switch(parsed)
        {
            case CENTER_X:

            case CENTER_Y:

            case CENTER_Z:
                break;

            case LENGTH_U:

            case LENGTH_V:

            case DIR_X_X:

            case DIR_X_Y:

            case DIR_X_Z:

            case DIR_Y_X:

            case DIR_Y_Y:

            case DIR_Y_Z:

            case DIR_Z_X:

            case DIR_Z_Y:

            case DIR_Z_Z:
                break;

            default:
        }
        Log.logger.error(
            get(103) +
            this.getClass().getSimpleName() +
            get(139) +
            String.valueOf(field) +
            ""
        );
        return false;
    }

    /**
     * Prefers the outline and falls back to the top points; none of the parameters affect the
     * result.
     */
    @Override
    public ShapeHandle createOutline(
        boolean front,
        boolean back,
        double height,
        int image,
        double padding,
        boolean flag,
        boolean singleSided)
    {
        List<Point32> main = (getOffsetPoints() != null) ?
                      getOffsetPoints() :
                      getLocalPoints();
        return Outlines.fromPoints(
            main,
            null
        );
    }

    /**
     * Returns null unless the counterpart is also a PolygonPart. Each frame is built from the
     * part's localFrame when it has one, otherwise from its reference frame, and only the
     * counterpart's new Mesh is inverted. This part's mode decides whether both are joined as
     * boxes by width and height or as cylinders by half-width.
     */
    public ShapeHandle getJoinedBounds()
    {
        DeviceInfo counterpart = ConfigHolder2.findOtherWithSameKey(this);
        if (!(counterpart instanceof PolygonPart))
        {
            return null;
        }
        PolygonPart mpart1 = (PolygonPart)counterpart;
        Mesh frame1 = new Mesh(
            localFrame != null ?
            localFrame : referenceFrame
        );
        Mesh frame2 = new Mesh(
            mpart1.localFrame != null ?
            mpart1.localFrame : mpart1.referenceFrame
        );
        frame2.invert();
        if (getProperty(get(97)).equals(MODE_NAME))
        {
            return Outlines.joinBoxes(
                frame1,
                getEffectiveWidth(),
                getEffectiveHeight(),
                frame2,
                mpart1.getEffectiveWidth(),
                mpart1.getEffectiveHeight(),
                false
            );
        }
        return Outlines.joinCylinders(
            frame1,
            getEffectiveWidth()/2.0,
            frame2,
            mpart1.getEffectiveWidth()/2.0,
            false
        );
    }

    /**
     * Before placement this is sizeX; after placement it is the measured sideLengthU, so a part
     * with sizeX = 1.0 and vertices 1.2 apart reports 1.2.
     */
    public double getEffectiveWidth()
    {
        return (placed) ?
                sideLengthU : sizeX;
    }

    public double getEffectiveHeight()
    {
        return (placed) ?
                sideLengthV : sizeY;
    }

    /**
     * Returns ordered name/value pairs. The common pairs come first. An empty prefix adds this
     * part's label and six properties, and stops there under the local flag. The get(128) prefix
     * adds the counterpart block, get(39) skips it, and any other prefix returns right after the
     * common pairs. A group match then adds the merged label and side-length values.
     */
    @Override
    public List<Pair<String, String>> getExportPairs(
        String unitPrefix)
    {
        DeviceInfo mirrored = ConfigHolder2.findOtherWithSameKey(this);
        List<Pair<String, String>> props = new ArrayList<>();
        props.add(
            new Pair<>(
                get(64),
                getDisplayTitle()
            )
        );
        boolean localOnly = GeometryOps.isLocalView();
        props.add(
            new Pair<>(
                get(97),
                (String) getProperty(get(97))
            )
        );
        props.add(
            new Pair<>(
                get(16),
                (String) getProperty(get(16))
            )
        );
        props.add(
            new Pair<>(
                get(80),
                getMergedNotes()
            )
        );
        // Depth and width are each truncated to thousandths and joined with no separator; sizeZ =
        // 0.25 and sizeX = 0.4 give "250400".
        String measurement = ((int)(1000.0 * sizeZ)) +
                             "" +
                             ((int)(1000.0 * sizeX));
        props.add(
            new Pair<>(
                get(117),
                measurement
            )
        );
        String displayedValue = formatProperty(get(14));
        // The value is blanked for an unplaced part under the empty prefix, or under the get(115)
        // prefix when the counterpart exists but is inactive.
        if ((!placed && unitPrefix.equals("")) ||
            (mirrored != null && !mirrored.isActive() && unitPrefix.equals(get(115))))
        {
            displayedValue = "";
        }
        props.add(
            new Pair<>(
                get(90),
                displayedValue
            )
        );
        boolean addCounterpart;
        if (unitPrefix.equals(""))
        {
            props.add(
                new Pair<>(
                    get(8),
                    getBaseLabel()
                )
            );
            props.add(
                new Pair<>(
                    get(2),
                    formatProperty(get(71))
                )
            );
            props.add(
                new Pair<>(
                    get(12),
                    formatProperty(get(85))
                )
            );
            props.add(
                new Pair<>(
                    get(91),
                    formatProperty(get(68))
                )
            );
            props.add(
                new Pair<>(
                    get(51),
                    formatProperty(get(46))
                )
            );
            props.add(
                new Pair<>(
                    get(57),
                    formatProperty(get(10))
                )
            );
            props.add(
                new Pair<>(
                    get(0),
                    formatProperty(get(93))
                )
            );
            if (localOnly)
            {
                return props;
            }
            addCounterpart = true;
        }
        else if (unitPrefix.equals(get(128)))
        {
            addCounterpart = true;
        }
        else if (unitPrefix.equals(get(39)))
        {
            addCounterpart = false;
        }
        else
        {
            return props;
        }
        // Every counterpart value becomes an empty string when no counterpart exists, so the pair
        // count stays the same.
        if (addCounterpart)
        {
            props.add(
                new Pair<>(
                    get(50),
                    (mirrored != null) ?
                    mirrored.getBaseLabel() : ""
                )
            );
            props.add(
                new Pair<>(
                    get(17),
                    (mirrored != null) ?
                    mirrored.formatProperty(get(129)) : ""
                )
            );
            props.add(
                new Pair<>(
                    get(40),
                    (mirrored != null) ?
                    mirrored.formatProperty(get(4)) : ""
                )
            );
            props.add(
                new Pair<>(
                    get(31),
                    (mirrored != null) ?
                    mirrored.formatProperty(get(87)) : ""
                )
            );
            props.add(
                new Pair<>(
                    get(105),
                    (mirrored != null) ?
                    mirrored.formatProperty(get(70)) : ""
                )
            );
            props.add(
                new Pair<>(
                    get(23),
                    (mirrored != null) ?
                    mirrored.formatProperty(get(34)) : ""
                )
            );
            props.add(
                new Pair<>(
                    get(27),
                    (mirrored != null) ?
                    mirrored.formatProperty(get(108)) : ""
                )
            );
            if (localOnly)
            {
                return props;
            }
        }
        String groupKey = get(13);
        if (ConfigHolder2.matchesGroupOf(groupKey, this) ||
            ConfigHolder2.matchesGroupOf(get(84), this))
        {
            String label = get(50);
            props.add(
                new Pair<>(
                    label,
                    getMergedLabel()
                )
            );
            String lengthUKey  = get(77);
            String lengthVKey  = get(134);
            if (ConfigHolder2.matchesGroupOf(lengthUKey, this))
            {
                String lengthU = formatProperty(get(61));
                props.add(
                    new Pair<>(
                        get(101),
                        lengthU
                    )
                );
            }
            if (ConfigHolder2.matchesGroupOf(lengthVKey, this))
            {
                String lengthV = formatProperty(get(66));
                props.add(
                    new Pair<>(
                        get(126),
                        lengthV
                    )
                );
            }
        }
        return props;
    }

    /**
     * Only the solid is tested: an unpickable part or a part without a solid returns null, and the
     * outline polygon is never hit.
     */
    @Override
    public PickResult intersect(Vector3 from, Vector3d direction)
    {
        if (!isPickable())
        {
            return null;
        }
        PickResult hit = null;
        if (shape != null)
        {
            hit = shape.intersect(from, direction);
        }
        return hit;
    }

}
