/*
 * Builds selection regions by setting their properties and sizes directly and calling
 * applyProperties, lays them out on a fresh mesh, then checks the outline and margin band, picking
 * and dragging in a shown 3D canvas, painting before setup, the parameters offered for editing,
 * and a round trip through the saved byte format and the export data. Every region gets a fresh
 * mesh as reference frame before its properties are applied.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;

import org.jogamp.java3d.Shape3D;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A selection region on a surface: made from its properties, laid out, dragged and picked in a 3D view, its
 * properties shown and changed, saved and read back.
 */
class SelectionRegionTest {

    /** A region 0.4 x 0.2 with a 0.05 margin on the world's xy plane, named "R1", laid out on that plane. */
    private static SelectionRegion region() {
        // Width 0.4, height 0.2, margin 0.05.
        return region(0.4, 0.2, 0.05);
    }

    private static SelectionRegion region(double width, double height, double margin) {
        // Layout takes width and height again; the margin reaches it only through the planned
        // region.
        SelectionRegion region = planned(width, height, margin);
        region.layoutFaces(new Mesh(), width, height);
        return region;
    }

    /** A region made from its properties on the world's xy plane, not laid out yet. */
    private static SelectionRegion planned(double width, double height, double margin) {
        return planned(new SelectionRegion(AppContext7.getInstance(), null), width, height, margin);
    }

    private static SelectionRegion planned(SelectionRegion region, double width, double height, double margin) {
        // The name is stored under the blank key; getName returns it after applyProperties.
        region.getProperties().put("", "R1");
        region.sizeX = width;
        region.sizeY = height;
        // sizeZ carries the margin.
        region.sizeZ = margin;
        region.referenceFrame = new Mesh();
        region.applyProperties(null);
        return region;
    }

    @AfterEach
    void close() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void createdFromItsPropertiesWithABandAroundThreeSides() {
        SelectionRegion planned = planned(0.4, 0.2, 0.05);
        assertEquals("R1", planned.getName());
        // Before layout there are no offset points, but the outline already has its eight local
        // points.
        assertNull(planned.getOffsetPoints());
        List<Services.Point32> ring = planned.getLocalPoints();
        assertEquals(8, ring.size());
        AuxiliaryData box = BoundsFactory.of(ring);
        // The band adds the margin on both x sides, 0.4 + 2 × 0.05 = 0.5, and on one y side only,
        // 0.2 + 0.05 = 0.25.
        assertEquals(0.5, box.getSizeX(), 1e-6);
        assertEquals(0.25, box.getSizeY(), 1e-6);
        assertEquals(0.04, ring.get(0).z, 1e-6);
        List<?> mesh = (List<?>) planned.buildMesh().getDrawables();
        assertInstanceOf(Shape3D.class, mesh.get(0));

        SelectionRegion placed = region();
        assertEquals(8, placed.getOffsetPoints().size());
        // The snap tolerance is 15% of the width: 0.4 × 0.15 = 0.06.
        assertEquals(0.4 * 0.15, placed.snapTolerance, 1e-6);
        assertEquals(8, placed.getPickPoints(null).size());
    }

    @Test
    void draggedAndPickedInA3dView() throws Exception {
        boolean[] locked = {false};
        // The anonymous subclass reads its lock from an array the test can flip later.
        SelectionRegion region = planned(new SelectionRegion(AppContext7.getInstance(), null) {
            @Override
            public boolean isLocked() {
                return locked[0];
            }
        }, 200.0, 100.0, 20.0);
        region.layoutFaces(new Mesh(), 200.0, 100.0);
        Canvas canvas = Gui.shownCanvas();
        java.awt.geom.Point2D corner = canvas.toScreen(new Services.Vector3(region.getPoint(2)));
        int x = (int) Math.round(corner.getX());
        int y = (int) Math.round(corner.getY());
        // The projected position of corner 2 picks vertex 2; 40 pixels off in both axes picks
        // none, given as -1.
        assertEquals(2, region.pickVertex(x, y, canvas, null, 5.0));
        assertEquals(-1, region.pickVertex(x + 40, y + 40, canvas, null, 5.0));
        java.awt.geom.Point2D other = canvas.toScreen(new Services.Vector3(region.getPoint(1)));
        // Halfway in y between corners 2 and 1, at corner 2's x, lies on edge 1.
        assertEquals(1, region.pickEdge(x, (int) Math.round((y + other.getY()) / 2), canvas, null, 5.0));

        float before = region.getPoint(0).x;
        TransformConstraints constraints = TransformConstraints.getInstance();
        assertTrue(region.canEdit(constraints, canvas));
        // A drag from x 150 to 170 at y 100 moves point 0 to a larger x, while its y stays -50,
        // half the height of 100 on the negative side.
        assertTrue(region.handleClick(constraints, canvas, new ActionEvent2(150, 100), 170, 100, null, false,
                null));
        assertTrue(region.getPoint(0).x > before);
        assertEquals(-50.0F, region.getPoint(0).y, 1e-3F);
        locked[0] = true;
        // Once the region reports itself locked, it can't be edited.
        assertFalse(region.canEdit(constraints, canvas));
    }

    @Test
    void laidOutBeforeItsPropertiesArePaintedWithoutGuides() throws Exception {
        SelectionRegion region = new SelectionRegion(AppContext7.getInstance(), null);
        region.referenceFrame = new Mesh();
        // Laid out before any size or name was applied, so painting and refreshLayout must cope
        // with a region that has no properties.
        region.layoutFaces(new Mesh(), 0.4, 0.2);
        Gui.onEdt(() -> {
            Canvas canvas = new Canvas();
            new ConfigStore().add(canvas);  // as in a view's window (Orientation): the first axis mode
            region.paintOverlay(canvas, new java.awt.image.BufferedImage(10, 10, java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics());
        });
        assertFalse(region.refreshLayout());
    }

    @Test
    void propertiesShownAndChanged() {
        SelectionRegion region = region();
        // The width has a label, and the values offered include the direction and centre fields;
        // the centre x starts at 0.
        assertTrue(region.getParamLabels().containsKey(ShapeParam.WIDTH));
        java.util.Map<Attribute2, String> values = region.getParamValues();
        assertTrue(values.containsKey(ShapeParam.DIR_X_X));
        assertTrue(values.containsKey(CenterField.CENTER_X));
        assertEquals(Double.valueOf(0.0), (Double) region.getParam(CenterField.CENTER_X), 1e-6);

        assertTrue(region.setParam(CenterField.CENTER_X, 1.0, true));
        // Moving the centre x to 1.0 moves point 1 to 1.0 + 0.2 = 1.2, half the width from the
        // centre.
        assertEquals(1.2F, region.getPoint(1).x, 1e-5F);
        // The width can't be set this way, and reading it gives null.
        assertFalse(region.setParam(ShapeParam.WIDTH, 1.0, true));
        assertNull(region.getParam(ShapeParam.WIDTH));
        assertTrue(region.getExportPairs("").stream().anyMatch(p -> "400200".equals(p.getValue())));
    }

    @Test
    void savedAndReadBack() throws Exception {
        SelectionRegion region = region();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        SaveContext context = new SaveContext();
        context.setStream(new DataOutputStream(bytes));
        region.writeState(context);
        SelectionRegion read = new SelectionRegion(AppContext7.getInstance(), null);
        // The read region shares the written one's property map and gets its own reference frame
        // before reading.
        read.properties = region.properties;
        read.referenceFrame = new Mesh();
        assertTrue(read.readState(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null, null));
        // Attributes are parsed after readState; only then are the local and offset points
        // checked.
        read.parseAttributes(read.getAttributeLines(), null);
        assertEquals(8, read.getLocalPoints().size());
        for (int i = 0; i < 4; i++) {
            assertEquals(region.getPoint(i), read.getPoint(i));
        }
        assertEquals(8, read.getOffsetPoints().size());

        PropertyMap exported = region.buildExportInfo();
        ParamStore store = new ParamStore();
        // Only the export entry under the blank key is copied into the store.
        store.put("", exported.get(""));
        org.jogamp.vecmath.Matrix4d shift = new org.jogamp.vecmath.Matrix4d();
        shift.setIdentity();
        shift.setTranslation(new org.jogamp.vecmath.Vector3d(0.0, 0.0, 1.0));
        SelectionRegion moved = region();
        moved.loadFromData(store, toTransform(shift));
        // Loading with a translation of 1 along z lifts point 0 by exactly 1.
        assertEquals(region.getPoint(0).z + 1.0F, moved.getPoint(0).z, 1e-5F);
        assertNotNull(moved.getFrame(1));
        // An empty store loads nothing, so the point keeps the lift from the previous load.
        moved.loadFromData(new ParamStore(), toTransform(shift));
        assertEquals(region.getPoint(0).z + 1.0F, moved.getPoint(0).z, 1e-5F, "nothing to load: kept");
    }

    /**
     * Copies a vecmath matrix into the services transform the region loads with.
     */
    private static Services.Transform toTransform(org.jogamp.vecmath.Matrix4d m) {
        Services.Transform t = new Services.Transform();
        t.set(m);
        return t;
    }
}
