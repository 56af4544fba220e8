package unnamed;

import geometry.Coordinate;
import geometry.Direction3;

import annotations.Exported;
import annotations.NotNull;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class PlanarFace extends DeviceInfo {
    public static final int TYPE_ID = 3501;
    private static final float SNAP_FACTOR = 0.15F;
    private boolean autoSize = true;
    private int thickness = 1;
    private List<Services.Point32> offsetPoints = new ArrayList();
    private List<Services.Point32> basePoints = new ArrayList();
    private List<Services.Point32> localPoints = null;
    private Sampler plane;
    protected List<Integer> planeIndices = null;
    private String cachedName = null;
    private double edgeLength1 = 0.0D;
    private double edgeLength2 = 0.0D;
    private List<Services.Vector3> vertexList = null;
    private Mesh frame = null;
    private static final String[] db;

    static {
        String[] decoded = new String[110];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        int salt = 80;
        boolean secondBlock = false;
        // two blocks of length-prefixed chunks, each character masked with the block salt and a rotating key
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
            db = decoded;
        } else
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 124;
                        break;
                    case 1:
                        key = 56;
                        break;
                    case 2:
                        key = 36;
                        break;
                    case 3:
                        key = 29;
                        break;
                    case 4:
                        key = 18;
                        break;
                    case 5:
                        key = 26;
                        break;
                    default:
                        key = 39;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (salt ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                db = decoded;
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\r';
            position = -1;
            salt = 23;
            secondBlock = true;
        }
    }
    
    public PlanarFace() {
    }
    
    public PlanarFace(AppContext7 context, PackageBase packageBase) {
        super(context, packageBase);
    }
    
    @Override
    public void initialize(AppContext7 context, PackageBase packageBase) {
        super.initialize(context, packageBase);
    }
    
    @Override
    public void applyProperties(Handle handle) {
        super.applyProperties(handle);
        if (properties == null) {
            return;
        }
        
        String name = (String) properties.get(db[59]);
        if (this.getName() == null || this.getName().isEmpty()) {
            this.setName(name, false);
        }
        
        this.cachedName = name;
        if (this.referenceFrame != null) {
            this.localPoints = this.referenceFrame.getCorners(0.0D, 0.0D, 0.0D, this.sizeX, this.sizeY);
            this.plane = new PlaneSurface(this.localPoints.get(0), this.localPoints.get(1), this.localPoints.get(2));
            this.planeIndices = this.plane.getIndices(true);
        }
    }
    
    public Sampler getPlane() {
        return this.plane;
    }
    
    @Override
    public void resetState() {
        super.resetState();
        this.edgeLength1 = 0.0D;
        this.edgeLength2 = 0.0D;
        this.vertexList = null;
        this.frame = null;
        if (!this.hasGeometryData()) {
            return;
        }
        
        String coordinates = (String) geometryProperties.get(db[5]);
        this.vertexList = new ArrayList();
        String[] values = coordinates.trim().split(" ");
        int index = 0;
        // each vertex is stored as three values: the first is negated and the other two swap places
        this.vertexList.add(new Services.Vector3(-Double.parseDouble(values[index].trim()), Double.parseDouble(values[index + 2].trim()), Double.parseDouble(values[index + 1].trim())));
        index += 3;
        this.vertexList.add(new Services.Vector3(-Double.parseDouble(values[index].trim()), Double.parseDouble(values[index + 2].trim()), Double.parseDouble(values[index + 1].trim())));
        index += 3;
        this.vertexList.add(new Services.Vector3(-Double.parseDouble(values[index].trim()), Double.parseDouble(values[index + 2].trim()), Double.parseDouble(values[index + 1].trim())));
        index += 3;
        this.vertexList.add(new Services.Vector3(-Double.parseDouble(values[index].trim()), Double.parseDouble(values[index + 2].trim()), Double.parseDouble(values[index + 1].trim())));
        index += 3;
        this.edgeLength1 = Offsetter.distance((Coordinate) this.vertexList.get(0), (Coordinate) this.vertexList.get(1));
        this.edgeLength2 = Offsetter.distance((Coordinate) this.vertexList.get(1), (Coordinate) this.vertexList.get(2));
        this.frame = new Mesh();
        Services.Vector3d firstEdge = new Services.Vector3d(this.vertexList.get(1).x - this.vertexList.get(0).x, this.vertexList.get(1).y - this.vertexList.get(0).y, this.vertexList.get(1).z - this.vertexList.get(0).z);
        firstEdge.normalize();
        Services.Vector3d secondEdge = new Services.Vector3d(this.vertexList.get(2).x - this.vertexList.get(1).x, this.vertexList.get(2).y - this.vertexList.get(1).y, this.vertexList.get(2).z - this.vertexList.get(1).z);
        secondEdge.normalize();
        Services.Vector3d inPlane = Offsetter.cross(Offsetter.cross(firstEdge, secondEdge), firstEdge);
        this.frame.setAxes(firstEdge, inPlane, false, false);
        this.frame.setOrigin((Tuple3d) Offsetter.midpoint(new Services.Vector3(this.vertexList.get(0)), new Services.Vector3(this.vertexList.get(2))));
    }
    
    @Override
    public PropertyMap buildInfo() {
        PropertyMap info = new PropertyMap();
        appendFrameInfo(info, -1, this.getTypeKey(), this.referenceFrame, this.sizeX, this.sizeY, this.localFrame, this.getPackage());
        if (this.localFrame != null) {
            Services.Vector3d widthVector = this.localFrame.vector(this.sizeX, 0.0D, 0.0D);
            Services.Vector3d heightVector = this.localFrame.vector(0.0D, this.sizeY, 0.0D);
            double measuredWidth = this.referenceFrame.measure(widthVector.x, widthVector.y, widthVector.z);
            double measuredHeight = this.referenceFrame.measure(heightVector.x, heightVector.y, heightVector.z);
            info.put(DesignationParser.create(db[49], -1, -1, false, false, false, false, false), Double.valueOf(measuredWidth));
            info.put(DesignationParser.create(db[20], -1, -1, false, false, false, false, false), Double.valueOf(measuredHeight));
        }

        if (db[23].equals(this.getTypeKey())) {
            DeviceInfo partner = ConfigHolder2.findPartner(this);
            if (partner != null && partner instanceof PlanarFace && db[23].equals(partner.getTypeKey())) {
                PlanarFace partnerFace = (PlanarFace) partner;
                PropertyMap pairInfo = Flags.buildPairInfo(this.referenceFrame, partnerFace.getBaseFrame(), this.localFrame, partnerFace.getFrame(1), this.sizeX, this.sizeY, partnerFace.getTargetWidth(), partnerFace.getTargetHeight(), this.getPackage());
                if (pairInfo != null) {
                    info.putAll(pairInfo);
                }
            }
        }
        
        return info;
    }
    
    @Override
    public int getFaceState() {
        if (!this.hasGeometryData()) {
            return this.getReferenceCount() == 0 ? 1 : -1;
        } else if (!Intersector.fits(this.sizeX, this.sizeY, this.edgeLength1, this.edgeLength2, ConfigHolder2.faceTolerance)) {
            return 0;
        } else {
            return 1;
        }
    }
    
    @Override
    public void layoutFaces(Mesh targetFrame, double offsetX, double offsetY) {
        boolean flowFlag = Flags.flowFlag();
        if (this.localPoints.size() != 4) {
            return;
        }
        
        double targetWidth = this.getTargetWidth();
        double targetHeight = this.getTargetHeight();
        List corners = targetFrame.getCorners(0.0D, 0.0D, 0.0D, targetWidth, targetHeight);
        int rotation;
        // pick the corner rotation with the smallest mean squared distance to the current corners
        selection: {
            if (targetWidth == targetHeight) {
                double[] squareErrors = new double[4];
                for (int shift = 0; shift < 4; shift++) {
                    squareErrors[shift] = 0.0D;
                    for (int corner = 0; corner < 4; corner++) {
                        double distance = Offsetter.distance((Services.Point32) corners.get((corner + shift) % 4), (Coordinate) this.localPoints.get(corner));
                        squareErrors[shift] += distance * distance;
                    }
                    squareErrors[shift] /= 4.0D;
                }

                rotation = 0;
                double smallest = squareErrors[rotation];
                for (int shift = 1; shift < 4; shift++) {
                    if (squareErrors[shift] < smallest) {
                        rotation = shift;
                        smallest = squareErrors[shift];
                    }
                }

                if (!flowFlag) {
                    break selection;
                }
            }

            double[] errors = new double[2];
            for (int shift = 0; shift < 2; shift++) {
                errors[shift] = 0.0D;
                for (int corner = 0; corner < 4; corner++) {
                    double distance = Offsetter.distance((Services.Point32) corners.get((corner + 2 * shift) % 4), (Coordinate) this.localPoints.get(corner));
                    errors[shift] += distance * distance;
                }
                errors[shift] /= 4.0D;
            }

            rotation = 0;
            if (errors[1] < errors[0]) {
                rotation = 2;
            }
        }

        this.points = new ArrayList();
        for (int index = 0; index < 4; index++) {
            this.points.add((Services.Point32) corners.get((index + rotation) % 4));
        }

        this.thickness = 1;
        this.rebuildGeometry();
        this.committedState = this.currentState;
        this.placed = true;
        this.refresh(true);
    }
    
    @Override
    public List<Services.Point32> getLocalPoints() {
        return this.localPoints;
    }
    
    @Override
    public List<Services.Point32> getOffsetPoints() {
        return this.points;
    }
    
    @Override
    public boolean canEdit(TransformConstraints constraints, Canvas canvas) {
        if (this.isLocked()) {
            return false;
        } else {
            return true;
        }
    }
    
    @Override
    public boolean handleClick(TransformConstraints constraints, Canvas canvas, ActionEvent2 event, int x, int y, Services.Vector3 position, boolean dragging, ImageItem item) {
        boolean handled = false;
        boolean flowFlag = Flags.flowFlag();
        OrientationResolver resolver = new OrientationResolver(canvas);
        int orientation = resolver.firstIndex;
        Mesh dragFrame = resolver.hasFrame() ? resolver.computeOrientation(this) : this.localFrame;
        PickRay ray = new PickRay(canvas, new Services.AngleRange(x, y), new Services.AngleRange(event.startX, event.startY), this.getPackage());
        Services.Vector3 start = ray.getStart();
        Services.Vector3 end = ray.getEnd();
        if ((constraints != null ? constraints.getTransientData() : null) == null) {
            return handled;
        }

        Services.Vector3 localStart = dragFrame.toLocal(start);
        Services.Vector3 localEnd = dragFrame.toLocal(end);
        dragFrame.vector(localEnd.x - localStart.x, localEnd.y - localStart.y, 0.0D);
        boolean changed;
        switch (orientation) {
        case 2:
            changed = this.applyDrag(constraints, dragFrame, start, end, false);
            if (flowFlag) {
                changed = this.applyDrag(constraints, dragFrame, start, end, constraints.getModifier() != null && constraints.getModifier().constrained);
            }
            break;
        default:
            changed = this.applyDrag(constraints, dragFrame, start, end, constraints.getModifier() != null && constraints.getModifier().constrained);
            break;
        }
        
        if (changed) {
            this.markModified();
            this.invalidate();
            this.rebuildGeometry();
        }
        
        return changed;
    }
    
    private void resetTransform() {
        this.localFrame = new Mesh();
    }
    
    @Override
    public void rebuildGeometry() {
        super.rebuildGeometry();
        this.offsetPoints.clear();
        this.basePoints.clear();
        this.localFrame = null;
        double offsetUnit = this.getOffsetUnit();
        if (this.points != null && this.points.size() > 3) {
            List firstCorners = new ArrayList();
            firstCorners.add(this.getPoint(0));
            firstCorners.add(this.getPoint(1));
            firstCorners.add(this.getPoint(2));
            Services.Vector3d normalVector = Normals.compute(firstCorners);
            Direction3 normal = normalVector != null ? new Direction3(normalVector) : this.referenceFrame.getAxisZ();
            if (Offsetter.dot((Services.Line) normal, (Services.Line) this.referenceFrame.getAxisZ()) < 0.0D) {
                normal.negate();
            }

            Direction3 axisX = Offsetter.direction(this.getPoint(0), this.getPoint(1));
            Direction3 axisY = Offsetter.direction(this.getPoint(1), this.getPoint(2));
            double offset = offsetUnit * (double) this.thickness;
            for (int index = 0; index < 4; index++) {
                this.offsetPoints.add(new Services.Point32(
                    (float) (this.getPoint(index).x - offset * normal.x),
                    (float) (this.getPoint(index).y - offset * normal.y),
                    (float) (this.getPoint(index).z - offset * normal.z)
                ));
            }

            for (int index = 0; index < 4; index++) {
                this.basePoints.add(new Services.Point32(this.getPoint(index).x, this.getPoint(index).y, this.getPoint(index).z));
            }

            if (axisX != null && axisY != null) {
                Direction3 referenceX = this.referenceFrame.getAxisX();
                Direction3 referenceY = this.referenceFrame.getAxisY();
                if (Offsetter.dot((Services.Line) axisX, (Services.Line) referenceX) < 0.0D || Offsetter.dot((Services.Line) axisY, (Services.Line) referenceY) < 0.0D) {
                    axisX.negate();
                    axisY.negate();
                }

                this.resetTransform();
                this.localFrame.setAxes(axisX, axisY, false, false);
                this.localFrame.setOrigin(
                    (Tuple3f) Offsetter.midpoint(this.getPoint(0), this.getPoint(2))
                );

                double minX = Double.POSITIVE_INFINITY;
                double minY = Double.POSITIVE_INFINITY;
                double minZ = Double.POSITIVE_INFINITY;
                double maxX = Double.NEGATIVE_INFINITY;
                double maxY = Double.NEGATIVE_INFINITY;
                double maxZ = Double.NEGATIVE_INFINITY;
                Iterator iterator = this.points.iterator();
                while (iterator.hasNext()) {
                    Services.Point32 point = (Services.Point32) iterator.next();
                    Services.Point32 local = this.localFrame.toLocal(point);
                    if (local.x < minX) {
                        minX = local.x;
                    }

                    if (local.y < minY) {
                        minY = local.y;
                    }

                    if (local.z < minZ) {
                        minZ = local.z;
                    }

                    if (local.x > maxX) {
                        maxX = local.x;
                    }

                    if (local.y > maxY) {
                        maxY = local.y;
                    }

                    if (local.z > maxZ) {
                        maxZ = local.z;
                    }
                }

                this.snapTolerance = SNAP_FACTOR * (float) Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
            }

            this.updateBounds();
        }
    }
    
    @Override
    public void addToScene(BranchGroup group, Canvas canvas, SceneContext context) {
        this.addSceneNodes(group, canvas, ConfigHolder2.showGuides, true, true, true, false, false, true);
        this.addDecorations(group, canvas);
    }
    
    private boolean addSceneNodes(BranchGroup group, Canvas canvas, boolean showGuides, boolean showFaces, boolean showEdges, boolean showVertices, boolean plain, boolean unlabeled, boolean showNormals) {
        boolean labels = plain ? false : this.showsLabels();
        boolean outline = plain ? false : this.showsOutline();
        String label = !unlabeled && canvas != null ? this.formatLabel(canvas.getViewKey()) : "";
        return Flags.buildScene(
            group, this.referenceFrame, this.localFrame, this.sizeX, this.sizeY, this.sizeZ, this.sizeX, this.sizeY, this.sizeZ,
            canvas, showGuides, showFaces, showEdges, showVertices, this.getDisplayMode(), label, showNormals, labels, outline,
            this.isSelected(true), this.getLayer(), this.getActiveVertex(), this.getTypeKey(), this.thickness
        );
    }
    
    private Services.Vector3 getCorner(int corner) {
        if (this.localFrame == null) {
            return null;
        } else if (corner == 0) {
            return this.localFrame.toWorld(-0.5D * this.sizeX, -0.5D * this.sizeY, 0.0D);
        } else if (corner == 1) {
            return this.localFrame.toWorld(0.5D * this.sizeX, -0.5D * this.sizeY, 0.0D);
        } else if (corner == 2) {
            return this.localFrame.toWorld(0.5D * this.sizeX, 0.5D * this.sizeY, 0.0D);
        } else {
            return corner == 3 ? this.localFrame.toWorld(-0.5D * this.sizeX, 0.5D * this.sizeY, 0.0D) : null;
        }
    }
    
    @Override
    public void paintOverlay(Canvas canvas, Graphics2D graphics) {
        boolean altFlowFlag = Flags.altFlowFlag();
        this.paintBefore(canvas, graphics);
        AppContext8 context = AppContext8.getInstance();
        Color vertexColor = Canvas.resolveColor(SelectionState.SELECTED_VERTEX, "", this.getLayer(),
                                   null, canvas);
        TransformConstraints constraints = TransformConstraints.getInstance();
        List screenPoints = this.toWorldPoints(this.points);
        if (!CollectionUtils.isEmpty((Collection) screenPoints) && this.referenceFrame != null) {
            OrientationResolver resolver = new OrientationResolver(canvas);
            int orientation = resolver.firstIndex;
            if (resolver.hasFrame()) {
                for (int index = 0; index < screenPoints.size(); index++) {
                    int size = index != this.getActiveVertex() ? 6 : 12;
                    Composite composite = index != this.getActiveVertex() ? AppearanceStyles.halfAlphaComposite : AppearanceStyles.fifthAlphaComposite;
                    Markers.drawMarker((Services.Vector3) screenPoints.get(index), size, canvas, graphics, this.getLayer(), vertexColor, true,
                                           true, composite);
                }

                switch (orientation) {
                case 1:
                    if (!constraints.axisAligned) {
                        edges: {
                            if (db[23].equals(this.getTypeKey())) {
                                Markers.drawLine((Services.Vector3) screenPoints.get(0),
                                        (Services.Vector3) screenPoints.get(1), 0.01D, Color.white, canvas, graphics);
                                if (altFlowFlag) {
                                    break edges;
                                }
                            }

                            for (int index = 0; index < screenPoints.size(); index++) {
                                if (index < screenPoints.size() - 1 || screenPoints.size() == 4) {
                                    Markers.drawLine((Services.Vector3) screenPoints.get(index), (Services.Vector3) screenPoints.get((index + 1) % this.points.size()),
                                            0.01D, Color.white, canvas, graphics);
                                }
                            }
                        }

                        if (this.getSelectedSegment() != -1) {
                            Markers.drawHighlight(this.getSegment(this.getSelectedSegment()), null, context.getEnvironment(), this.getColor(SelectionState.SELECTED), canvas, graphics);
                        }

                        if (this.referenceFrame != null && ConfigHolder2.showGuides) {
                            for (int index = 0; index < this.points.size(); index++) {
                                if (!db[23].equals(this.getTypeKey())
                                        || index == 0 || index == 1 ||
                                        !altFlowFlag) {
                                    Services.Vector3 corner = this.getCorner(index);
                                    Services.Point32 target = this.localPoints.get(index);
                                    Services.Vector3 local = this.referenceFrame.toLocal(corner);
                                    Services.Vector3 projected = this.referenceFrame.toWorld(local.x, local.y, 0.0D);
                                    this.drawGuide(new Services.Point32(projected), target, this.referenceFrame, canvas, graphics, Color.cyan);
                                }
                            }

                            if (this.localPoints != null &&
                                    this.placed &&
                                    this.points.size() > 2
                                    && !db[23].equals(this.getTypeKey())) {
                                Services.Point32 center =
                                        Offsetter.midpoint(this.points.get(0), this.points.get(2));
                                Services.Point32 target =
                                        Offsetter.midpoint(this.localPoints.get(0),
                                                           this.localPoints.get(2));
                                Services.Vector3 local = this.referenceFrame.toLocal(new Services.Vector3(center));
                                Services.Vector3 projected = this.referenceFrame.toWorld(local.x, local.y, 0.0D);
                                this.drawGuide(new Services.Point32(projected), target, this.referenceFrame, canvas, graphics, Color.cyan);
                            }
                        }
                    }

                    this.paintAfter(canvas, graphics);
                    return;
                case 2:
                    if (!constraints.axisAligned && this.referenceFrame != null &&
                            ConfigHolder2.showGuides) {
                        AuxiliaryData bounds =
                                AuxiliaryData.fromFrame(this.localFrame, this.referenceFrame, this.sizeX,
                                              this.sizeY);
                        if (AuxiliaryData.isUsable(bounds)) {
                            double minX = bounds.getMin().x;
                            double minY = bounds.getMin().y;
                            double minZ = bounds.getMin().z;
                            double maxX = bounds.getMax().x;
                            double maxY = bounds.getMax().y;
                            double maxZ = bounds.getMax().z;
                            if (!db[23].equals(this.getTypeKey())) {
                                Services.Vector3 bottom = this.referenceFrame.toWorld(minX, minY, minZ);
                                Services.Vector3 top = this.referenceFrame.toWorld(minX, minY, maxZ);
                                this.drawGuide(new Services.Point32(bottom), new Services.Point32(top), this.referenceFrame, canvas, graphics, Color.cyan);
                                bottom = this.referenceFrame.toWorld(minX, maxY, minZ);
                                top = this.referenceFrame.toWorld(minX, maxY, maxZ);
                                this.drawGuide(new Services.Point32(bottom), new Services.Point32(top), this.referenceFrame, canvas, graphics, Color.cyan);
                                bottom = this.referenceFrame.toWorld(maxX, maxY, minZ);
                                top = this.referenceFrame.toWorld(maxX, maxY, maxZ);
                                this.drawGuide(new Services.Point32(bottom), new Services.Point32(top), this.referenceFrame, canvas, graphics, Color.cyan);
                                bottom = this.referenceFrame.toWorld(maxX, minY, minZ);
                                top = this.referenceFrame.toWorld(maxX, minY, maxZ);
                                this.drawGuide(new Services.Point32(bottom), new Services.Point32(top), this.referenceFrame, canvas, graphics, Color.cyan);
                                if (altFlowFlag) {
                                    this.paintAfter(canvas, graphics);
                                    return;
                                }
                            }

                            Services.Vector3 bottom = this.referenceFrame.toWorld(minX, minY, minZ);
                            Services.Vector3 top = this.referenceFrame.toWorld(minX, minY, maxZ);
                            this.drawGuide(new Services.Point32(bottom), new Services.Point32(top), this.referenceFrame, canvas, graphics, Color.cyan);
                            bottom = this.referenceFrame.toWorld(maxX, maxY, minZ);
                            top = this.referenceFrame.toWorld(maxX, maxY, maxZ);
                            this.drawGuide(new Services.Point32(bottom), new Services.Point32(top), this.referenceFrame, canvas, graphics, Color.cyan);
                        }
                    }

                    this.paintAfter(canvas, graphics);
                    return;
                default:
                    if (altFlowFlag) {
                        this.paintAfter(canvas, graphics);
                        return;
                    }
                    break;
                }
            }

            if (this.isSelected() && this.getSelectionCount() > 1) {
                for (int index = 0; index < screenPoints.size(); index++) {
                    int size = index != this.getActiveVertex() ? 6 : 12;
                    Composite composite = index != this.getActiveVertex() ? AppearanceStyles.halfAlphaComposite : AppearanceStyles.fifthAlphaComposite;
                    Markers.drawMarker((Services.Vector3) screenPoints.get(index), size, canvas, graphics, this.getLayer(), vertexColor, true,
                                           true, composite);
                    if (!constraints.axisAligned && (index < screenPoints.size() - 1 || screenPoints.size() == 4)) {
                        Markers.drawLine((Services.Vector3) screenPoints.get(index), (Services.Vector3) screenPoints.get((index + 1) % this.points.size()), 0.01D,
                                Color.white, canvas, graphics);
                    }
                }

                if (!constraints.axisAligned &&
                        this.getSelectedSegment() != -1) {
                    Markers.drawHighlight(this.getSegment(this.getSelectedSegment()), null, context.getEnvironment(),
                                           this.getColor(SelectionState.SELECTED), canvas, graphics);
                }
            }

            this.paintAfter(canvas, graphics);
        } else {
            this.paintAfter(canvas, graphics);
        }
    }
    
    @Override
    public List<String> getAttributeLines() {
        List lines = super.getAttributeLines();
        int thickness = this.thickness;
        lines.add(db[109] + thickness);
        String autoSizeValue = this.autoSize ? "" : "";
        lines.add(db[10] + autoSizeValue);
        return lines;
    }
    
    @Override
    public void parseAttributes(List<String> lines, LicenseInfo info) {
        boolean flowFlag = Flags.flowFlag();
        super.parseAttributes(lines, info);
        this.autoSize = true;
        Iterator iterator = lines.iterator();
        // with the flow flag set the first line is read without asking the iterator
        boolean checkNext = !flowFlag;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            String[] parts = ((String) iterator.next()).split(db[79]);
            String key = parts[0];
            String value;
            if (parts.length == 2) {
                value = parts[1];
                if (flowFlag) {
                    value = "";
                }
            } else {
                value = "";
            }

            switch (key.hashCode()) {
            case -1852620283:
                if (!key.equals(db[66])) {
                    continue;
                }
                this.thickness = Integer.parseInt(value.trim());
                if (!flowFlag) {
                    continue;
                }
                break;
            case 520412328:
                if (!key.equals(db[84])) {
                    continue;
                }
                break;
            default:
                continue;
            }

            if (value.trim().equals("")) {
                this.autoSize = true;
                if (flowFlag) {
                    this.autoSize = false;
                }
            } else {
                this.autoSize = false;
            }

            this.thickness = Integer.parseInt(value.trim());
        }

        this.applyProperties((Handle) null);
        this.rebuildGeometry();
        this.resetState();
    }
    
    @Override
    public int getTypeId() {
        return 3501;
    }
    
    @Override
    public double getDistance(double x, double y, double z) {
        if (this.placed) {
            return super.getDistance(x, y, z);
        } else {
            return this.plane != null && this.plane.isValid() ? this.plane.distance(x, y, z) : Double.POSITIVE_INFINITY;
        }
    }
    
    @Override
    public AuxiliaryData getBounds() {
        if (this.placed && !CollectionUtils.isEmpty((Collection) this.points)) {
            return BoundsFactory.of(this.points);
        } else {
            return BoundsFactory.of(this.localPoints);
        }
    }
    
    @Override
    public List<Services.Vector3> getPickPoints(Services.Vector3 position) {
        boolean altFlowFlag = Flags.altFlowFlag();
        if (this.placed) {
            return super.getPickPoints(position);
        } else {
            ArrayList pickPoints = new ArrayList();
            Iterator iterator = this.localPoints.iterator();
            boolean checkNext = altFlowFlag;
            while (!checkNext || iterator.hasNext()) {
                checkNext = true;
                Services.Point32 corner = (Services.Point32) iterator.next();
                pickPoints.add(new Services.Vector3(corner));
            }
            return pickPoints;
        }
    }
    
    @Override
    public boolean intersects(AuxiliaryData bounds) {
        Containment containment = this.classify(bounds);
        return containment != Containment.INCLUDED && containment != Containment.PARTIALLY ? false : true;
    }
    
    @Override
    public Containment classify(AuxiliaryData bounds) {
        if (this.placed) {
            return super.classify(bounds);
        } else if (this.plane != null && this.plane.isValid()) {
            Containment containment = bounds.classify(this.plane, this.planeIndices, null);
            return containment != Containment.INCLUDED && containment != Containment.PARTIALLY ? Containment.EXCLUDED : Containment.PARTIALLY;
        } else {
            return Containment.EXCLUDED;
        }
    }
    
    @Override
    public String getName() {
        return (CollectionUtils.isEmpty((Collection) this.names)) ? (this.cachedName != null ? this.cachedName : "") : this.names.get(0);
    }
    
    @Override
    public int findSelectedCorner() {
        int result = this.checkField(DesignationParser.parse(db[93]));
        if (result != 1) {
            return result;
        }
        result = this.checkField(DesignationParser.parse(db[46]));
        if (result != 1) {
            return result;
        }
        result = this.checkField(DesignationParser.parse(db[32]));
        if (result != 1) {
            return result;
        }
        result = this.checkField(DesignationParser.parse(db[105]));
        if (result != 1) {
            return result;
        }
        result = this.checkField(DesignationParser.parse(db[1]));
        if (result != 1) {
            return result;
        }
        result = this.checkField(DesignationParser.parse(db[97]));
        if (result != 1) {
            return result;
        }
        result = this.checkField(DesignationParser.parse(db[50]));
        if (result != 1) {
            return result;
        }
        result = this.checkField(DesignationParser.parse(db[104]));
        if (result != 1) {
            return result;
        }
        result = this.checkField(DesignationParser.parse(db[70]));
        if (result != 1) {
            return result;
        }
        result = this.checkField(DesignationParser.parse(db[2]));
        if (result != 1) {
            return result;
        }
        return 1;
    }
    
    @Override
    @Exported
    public String getTypeName() {
        String kind;
        switch ((kind = this.getTypeKey()).hashCode()) {
        case 2507666:
            if (!kind.equals(db[23])) {
                break;
            }
            return db[87];
        case 93087508:
            if (!kind.equals(db[31])) {
                break;
            }
            return db[0];
        default:
            break;
        }
        return super.getTypeName();
    }
    
    @Override
    @Exported
    public String getDescription() {
        String kind;
        switch ((kind = this.getTypeKey()).hashCode()) {
        case 2507666:
            if (!kind.equals(db[23])) {
                break;
            }
            return Messages.get(db[88], new Object[0]);
        case 93087508:
            if (!kind.equals(db[31])) {
                break;
            }
            return Messages.get(db[61], new Object[0]);
        default:
            break;
        }
        return Messages.get(db[38], new Object[0]);
    }
    
    @Override
    public PropertyMap fillProperties(String key, PropertyMap defaults) {
        boolean flowFlag = Flags.flowFlag();
        PropertyMap filled = super.fillProperties(key, defaults);
        LayoutProps layout = (LayoutProps) filled.get(db[68]);
        if (this.getTypeKey().equals(db[23])) {
            layout.setScaleX(ConfigHolder2.primaryScaleX);
            layout.setScaleY(ConfigHolder2.primaryScaleY);
            layout.setOffsetX(ConfigHolder2.primaryOffsetX);
            layout.setOffsetY(ConfigHolder2.primaryOffsetY);
            layout.fixedSize = true;
            layout.resizable = false;
            layout.mode = 2;
            layout.frameStyle = app.image.FrameStyle.STANDARD;
            layout.locked = true;
            layout.shadowed = this.isEnabled() ? ConfigHolder2.primaryShadowed : false;
            layout.fillStyle = ConfigHolder2.primaryFillStyle;
            layout.lineStyle = ConfigHolder2.primaryLineStyle;
            layout.textStyle = ConfigHolder2.primaryTextStyle;
            if (!flowFlag) {
                return filled;
            }
        }

        layout.setOffsetX(ConfigHolder2.defaultOffsetX);
        layout.setOffsetY(ConfigHolder2.defaultOffsetY);
        layout.setScaleX(ConfigHolder2.defaultScaleX);
        layout.setScaleY(ConfigHolder2.defaultScaleY);
        String group = (String) this.getAttribute(db[16]);
        if (group != null) {
            List faces = ConfigHolder2.findByGroup(group);
            if (faces != null) {
                // scale to the combined extent when every face of the group lies in this face's plane
                boolean allAligned = true;
                AuxiliaryData bounds = new AuxiliaryData();
                Iterator iterator = faces.iterator();
                boolean checkNext = !flowFlag;
                while (!checkNext || iterator.hasNext()) {
                    checkNext = true;
                    DeviceInfo face = (DeviceInfo) iterator.next();
                    if (!(face instanceof PlanarFace)) {
                        allAligned = false;
                        if (!flowFlag) {
                            break;
                        }
                    }

                    if (face != this && !((PlanarFace) face).getBaseFrame().isCoplanar(this.referenceFrame, ConfigHolder2.angleTolerance, 0.05D)) {
                        allAligned = false;
                        if (!flowFlag) {
                            break;
                        }
                    }

                    Iterator cornerIterator = ((PlanarFace) face).getLocalPoints().iterator();
                    boolean checkCorner = !flowFlag;
                    while (!checkCorner || cornerIterator.hasNext()) {
                        checkCorner = true;
                        Services.Point32 corner = (Services.Point32) cornerIterator.next();
                        bounds.include(this.referenceFrame.toLocal(corner));
                    }
                }
                
                if (allAligned && bounds.isValid() || flowFlag) {
                    double spanX = 2.0D * bounds.getHalfWidth();
                    double spanY = 2.0D * bounds.getHalfHeight();
                    layout.setScaleX(Math.max(spanX /
                                    this.sizeX, ConfigHolder2.defaultScaleX));
                    layout.setScaleY(Math.max(spanY /
                                    this.sizeY, ConfigHolder2.defaultScaleY));
                }
            }
        }
        
        layout.rotation = 0.0D;
        layout.fixedSize = false;
        layout.resizable = true;
        layout.mode = 3;
        layout.frameStyle = app.image.FrameStyle.STANDARD;
        layout.shadowed = this.isEnabled() ? ConfigHolder2.defaultShadowed : false;
        layout.fillStyle = ConfigHolder2.defaultFillStyle;
        layout.lineStyle = ConfigHolder2.defaultLineStyle;
        layout.textStyle = ConfigHolder2.defaultTextStyle;
        return filled;
    }
    
    @Override
    public boolean refreshLayout() {
        this.layoutFaces(this.getCurrentFrame(), this.getTargetWidth(), this.getTargetHeight());
        return true;
    }
    
    @Override
    public int pickVertex(int x, int y, Canvas canvas, Services.Vector3 position, double tolerance) {
        if (CollectionUtils.isEmpty((Collection) this.points)) {
            return -1;
        } else {
            return PickPoints.pickVertex(x, y, this.toWorldPoints(this.points), null, true, canvas, tolerance);
        }
    }
    
    @Override
    public int pickEdge(int x, int y, Canvas canvas, Services.Vector3 position, double tolerance) {
        if (CollectionUtils.isEmpty((Collection) this.points)) {
            return -1;
        } else {
            return PickPoints.pickEdge(x, y, this.toWorldPoints(this.points), null, canvas, tolerance);
        }
    }
    
    @Override
    public PropertyMap buildExportInfo() {
        boolean altFlowFlag = Flags.altFlowFlag();
        PropertyMap info = super.buildExportInfo();
        if (this.points == null) {
            return info;
        } else {
            List exported = new ArrayList();
            int index = 0;
            boolean checkBound = altFlowFlag;
            while (!checkBound || index < this.points.size()) {
                checkBound = true;
                exported.add(new Services.Point32(this.getPoint(index)));
                index++;
            }
            info.put(db[11], exported);
            return info;
        }
    }
    
    @Override
    public void loadFromData(ParamStore store, Services.Transform transform) {
        List transformed = Flags.transformPoints((List) store.get(db[51]), transform);
        if (transformed == null) {
            return;
        } else {
            this.points = transformed;
            this.invalidate();
            this.rebuildGeometry();
            this.markModified();
        }
    }
    
    @Override
    public void writeState(@NotNull SaveContext context) {
        super.writeState(context);

        try {
            context.getOutput().writeInt(this.thickness);
            context.getOutput().writeBoolean(this.autoSize);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }
    
    @Override
    public boolean readState(DataInputStream stream, String version, String source) {
        super.readState(stream, version, source);
        String format = version != null ? version : db[100];

        format.trim().toLowerCase();

        try {
            this.thickness = stream.readInt();
            this.autoSize = stream.readBoolean();
            this.applyProperties((Handle) null);
            this.rebuildGeometry();
            this.resetState();
            return true;
        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
            return false;
        }
    }
    
    @Override
    public Map<Attribute2, String> getParamLabels() {
        Map labels = super.getParamLabels();
        labels.put(CenterField.CENTER_X, db[26]);
        labels.put(CenterField.CENTER_Y, db[48]);
        labels.put(CenterField.CENTER_Z, db[42]);
        labels.put(ShapeParam.DIR_X_X, db[85]);
        labels.put(ShapeParam.DIR_X_Y, db[53]);
        labels.put(ShapeParam.DIR_X_Z, db[77]);
        labels.put(ShapeParam.DIR_Y_X, db[29]);
        labels.put(ShapeParam.DIR_Y_Y, db[33]);
        labels.put(ShapeParam.DIR_Y_Z, db[18]);
        labels.put(ShapeParam.DIR_Z_X, db[96]);
        labels.put(ShapeParam.DIR_Z_Y, db[89]);
        labels.put(ShapeParam.DIR_Z_Z, db[47]);
        labels.put(ShapeParam.WIDTH, db[3]);
        labels.put(ShapeParam.DEPTH, db[63]);
        labels.put(ShapeParam.HEIGHT, db[90]);
        return labels;
    }
    
    @Override
    public Map<Attribute2, String> getParamValues() {
        Map values = super.getParamValues();
        Mesh currentFrame = this.getFrame(1);
        if (currentFrame != null) {
            Services.Point32 center = currentFrame.getCenter();
            PackageBase packageBase = this.getPackage();
            Environment environment = AppContext8.getInstance().getEnvironment();
            Services.Vector3 displayCenter = Config.convert(center.toVector3(), packageBase, environment);
            Direction3 axisX = currentFrame.getAxisX();
            Direction3 axisY = currentFrame.getAxisY();
            Direction3 axisZ = currentFrame.getAxisZ();
            Services.Vector3d displayX = Config.convert(axisX.toVector(), packageBase, environment);
            Services.Vector3d displayY = Config.convert(axisY.toVector(), packageBase, environment);
            Services.Vector3d displayZ = Config.convert(axisZ.toVector(), packageBase, environment);
            ReportWriter.put(CenterField.CENTER_X, Double.valueOf(displayCenter.x), values);
            ReportWriter.put(CenterField.CENTER_Y, Double.valueOf(displayCenter.y), values);
            ReportWriter.put(CenterField.CENTER_Z, Double.valueOf(displayCenter.z), values);
            ReportWriter.put(ShapeParam.DIR_X_X, Double.valueOf(displayX.x), values);
            ReportWriter.put(ShapeParam.DIR_X_Y, Double.valueOf(displayX.y), values);
            ReportWriter.put(ShapeParam.DIR_X_Z, Double.valueOf(displayX.z), values);
            ReportWriter.put(ShapeParam.DIR_Y_X, Double.valueOf(displayY.x), values);
            ReportWriter.put(ShapeParam.DIR_Y_Y, Double.valueOf(displayY.y), values);
            ReportWriter.put(ShapeParam.DIR_Y_Z, Double.valueOf(displayY.z), values);
            ReportWriter.put(ShapeParam.DIR_Z_X, Double.valueOf(displayZ.x), values);
            ReportWriter.put(ShapeParam.DIR_Z_Y, Double.valueOf(displayZ.y), values);
            ReportWriter.put(ShapeParam.DIR_Z_Z, Double.valueOf(displayZ.z), values);
            ReportWriter.put(ShapeParam.WIDTH, Double.valueOf(this.sizeX), values);
            ReportWriter.put(ShapeParam.HEIGHT, Double.valueOf(this.sizeY), values);
            ReportWriter.put(ShapeParam.DEPTH, Double.valueOf(this.depth), values);
        }

        return values;
    }
    
    @Override
    public boolean rebuildFromImage() {
        boolean flowFlag = Flags.flowFlag();
        String kind = this.getTypeKey();
        if (!db[106].equals(kind) && !db[12].equals(kind)) {
            return false;
        }
        if (!this.hasImage()) {
            return false;
        }
        if (this.localFrame == null) {
            return false;
        }
        ImageInfo imageInfo = this.getImageInfo();
        if (imageInfo == null) {
            return false;
        }
        Mesh currentFrame = this.getCurrentFrame();
        BufferedImage image = this.getImageState(0).getImage();
        if (image == null) {
            return false;
        }
        int width = image.getWidth();
        if (!fitsInImage(image, imageInfo.physicalWidth / width, currentFrame, this.localFrame, this.points, this.sizeX, this.sizeY, kind)) {
            return false;
        }
        if (this.vertexList != null && this.geometryProperties != null && this.getReferenceCount() == 1) {
            Services.Vector3 origin = this.localFrame.getOrigin();
            Services.Vector3d localNormal = this.localFrame.getNormal();
            Services.Vector3d currentNormal = currentFrame.getNormal();
            List projected = new ArrayList();
            Iterator vertexIterator = this.vertexList.iterator();
            boolean checkNext = !flowFlag;
            while (!checkNext || vertexIterator.hasNext()) {
                checkNext = true;
                Services.Vector3 vertex = (Services.Vector3) vertexIterator.next();
                projected.add(new Services.Point32(vertex));
            }

            Flags.projectPoints(localNormal, origin, currentNormal, projected, this.edgeLength1, this.edgeLength2, 0.0D);
            this.vertexList.clear();
            Iterator projectedIterator = projected.iterator();
            checkNext = !flowFlag;
            while (!checkNext || projectedIterator.hasNext()) {
                checkNext = true;
                Services.Point32 point = (Services.Point32) projectedIterator.next();
                this.vertexList.add(new Services.Vector3(point));
            }

            // written back in the stored order (-x, z, y), rounded to three decimals
            double scale = 1000.0D;
            String coordinates = "";
            Iterator roundedIterator = this.vertexList.iterator();
            checkNext = !flowFlag;
            while (!checkNext || roundedIterator.hasNext()) {
                checkNext = true;
                Services.Vector3 vertex = (Services.Vector3) roundedIterator.next();
                double x = Math.round(vertex.x * scale) / scale;
                double y = Math.round(vertex.y * scale) / scale;
                String entry = -x + " " + Math.round(vertex.z * scale) / scale + " " + y;
                if (coordinates.equals("")) {
                    coordinates = entry;
                    if (!flowFlag) {
                        continue;
                    }
                }

                coordinates = coordinates + " " + entry;
            }

            this.geometryProperties.put((Object) db[41], (Object) coordinates);
            this.resetState();
        }

        this.invalidate();
        this.rebuildGeometry();
        return true;
    }
    
    private static boolean fitsInImage(BufferedImage image, double pixelSize, Mesh currentFrame, Mesh localFrame, List<Services.Point32> points,
                                       double width, double height, String kind) {
        if (localFrame != null && currentFrame != null && points != null && image != null) {
            Services.AngleRange outer;
            Services.AngleRange inner;
            if (db[23].equals(kind)) {
                outer = new Services.AngleRange(0.5D * width + ConfigHolder2.frameMargin + ConfigHolder2.outerMargin,
                                           0.5D * height + ConfigHolder2.frameMargin + ConfigHolder2.outerMargin);
                inner = new Services.AngleRange(0.5D * width + ConfigHolder2.frameMargin,
                                    0.5D * height + ConfigHolder2.frameMargin);
            } else {
                if (width < 2.0D * ConfigHolder2.innerMargin) {
                    return false;
                }

                if (height < 2.0D * ConfigHolder2.innerMargin) {
                    return false;
                }

                outer = new Services.AngleRange(0.5D * width - ConfigHolder2.innerMargin,
                                            0.5D * height - ConfigHolder2.innerMargin);
                inner = null;
            }

            return Flags.fitImage(image, pixelSize, currentFrame, ConfigHolder2.imageThreshold, localFrame, points, width, height,
                                          0.0D, outer, inner);
        }
        return false;
    }
    
    @Override
    @Deprecated
    public String getKindName() {
        String kind = this.getTypeKey();
        if (db[23].equals(kind)
                && ConfigHolder2.findPartner(this) != null
        ) {
            kind = db[101];
        }
        
        return kind;
    }
    
    @Override
    public String getSizeLabel() {
        boolean flowFlag = Flags.flowFlag();
        String kind = this.getKindName();
        switch (kind.hashCode()) {
        case 2507666:
            if (!kind.equals(db[23])) {
                break;
            }
            return db[78];
        case 93087508: {
            if (!kind.equals(db[31])) {
                break;
            }
            String label;
            if (this.sizeX == this.sizeY) {
                label = "" + String.valueOf((int) Math.max(this.sizeX * 1000.0D, this.sizeY * 1000.0D));
                if (!flowFlag) {
                    return label;
                }
            }

            String smaller = String.valueOf((int) Math.min(this.sizeX * 1000.0D, this.sizeY * 1000.0D));
            label = db[83] + smaller;
            return label;
        }
        case 933019634:
            if (!kind.equals(db[67])) {
                break;
            }
            return db[6];
        default:
            break;
        }
        return "";
    }
    
    @Override
    public Stream<Attribute2> getParamKeys() {
        return Stream.concat(super.getParamKeys(), Stream.of(ShapeParam.values()));
    }
    
    @Override
    public Object getParam(Attribute2 attribute) {
        ShapeParam param = attribute.as(ShapeParam.class);
        if (param == null) {
            return super.getParam(attribute);
        }
        Logger logger = Log.logger;
        String simpleName = this.getClass().getSimpleName();
        String name = String.valueOf(attribute);
        logger.error(db[72] + simpleName + db[15] + name + "");
        return null;
    }
    
    @Override
    public boolean setParam(Attribute2 attribute, Object value, boolean notify) {
        ShapeParam param = attribute.as(ShapeParam.class);
        if (param == null) {
            return super.setParam(attribute, value, notify);
        }
        Logger logger = Log.logger;
        String simpleName = this.getClass().getSimpleName();
        String name = String.valueOf(attribute);
        logger.error(db[28] + simpleName + db[9] + name + "");
        return false;
    }
    
    @Override
    public List<Pair<String, String>> getExportPairs(String format) {
        List pairs = new ArrayList();
        pairs.add(new Pair(db[65], this.getDisplayName()));
        boolean altFlowFlag = Flags.altFlowFlag();
        List keys = new ArrayList();
        keys.add(db[8]);
        keys.add(db[76]);
        Iterator iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String value = this.getValue(key);
            pairs.add(new Pair(key, value != null ? value : ""));
        }

        pairs.add(new Pair(db[73], this.getGroupName()));
        pairs.add(new Pair(db[107], this.getLayerName()));
        String dimensions = "";
        dims: {
            String kind;
            switch ((kind = this.getTypeKey()).hashCode()) {
            case 2507666:
                if (!kind.equals(db[23])) {
                    break dims;
                }
                break;
            case 93087508:
                if (!kind.equals(db[31])) {
                    break dims;
                }

                dimensions = (int) (1000.0D * this.sizeX) + "" + (int) (1000.0D * this.sizeY);
                if (altFlowFlag) {
                    break dims;
                }
                break;
            default:
                break dims;
            }

            dimensions = (int) (1000.0D * this.sizeX) + "" + (int) (1000.0D * this.sizeY) + "" + (int) (1000.0D * this.sizeZ);
        }

        pairs.add(new Pair(db[21], dimensions));
        pairs.add(new Pair(db[56], this.getFormattedValue(db[60])));
        String kind;
        switch ((kind = this.getTypeKey()).hashCode()) {
        case 2507666:
            if (!kind.equals(db[23])) {
                return pairs;
            }
            break;
        case 93087508:
            if (!kind.equals(db[31])) {
                return pairs;
            }
            pairs.add(new Pair(db[40], this.getFormattedValue(db[80])));
            pairs.add(new Pair(db[99], this.getFormattedValue(db[102])));
            pairs.add(new Pair(db[37], this.getFormattedValue(db[34])));
            pairs.add(new Pair(db[35], this.getFormattedValue(db[7])));
            pairs.add(new Pair(db[95], this.getFormattedValue(db[55])));
            pairs.add(new Pair(db[22], this.getFormattedValue(db[108])));
            pairs.add(new Pair(db[54], this.getFormattedValue(db[36])));
            pairs.add(new Pair(db[103], this.getFormattedValue(db[19])));
            pairs.add(new Pair(db[91], this.getFormattedValue(db[94])));
            if (altFlowFlag) {
                return pairs;
            }
            break;
        default:
            return pairs;
        }

        pairs.add(new Pair(db[86], this.getFormattedValue(db[44])));
        pairs.add(new Pair(db[24], this.getFormattedValue(db[98])));
        pairs.add(new Pair(db[69], this.getFormattedValue(db[57])));
        pairs.add(new Pair(db[14], this.getFormattedValue(db[30])));
        pairs.add(new Pair(db[81], this.getFormattedValue(db[13])));
        pairs.add(new Pair(db[92], this.getFormattedValue(db[25])));
        pairs.add(new Pair(db[17], this.getFormattedValue(db[71])));
        pairs.add(new Pair(db[27], this.getFormattedValue(db[52])));
        pairs.add(new Pair(db[82], this.getFormattedValue(db[62])));
        pairs.add(new Pair(db[43], this.getFormattedValue(db[64])));
        pairs.add(new Pair(db[58], this.getFormattedValue(db[75])));
        pairs.add(new Pair(db[45], this.getFormattedValue(db[39])));
        pairs.add(new Pair(db[74], this.getFormattedValue(db[4])));
        return pairs;
    }

}
