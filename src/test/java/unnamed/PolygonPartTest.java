/*
 * Builds box and round parts through one helper that sets their name, mode, sizes and a Mesh
 * reference frame at an origin, then applies the properties and makes the default corners. Some
 * tests subclass the part to override isLocked or isEnabled, reading a one-element boolean array
 * that the test flips partway through. Scene building, dragging and screen picking need a shown 3D
 * canvas in a real frame. After each test the windows are disposed and AngleUtil.init runs; the
 * pairing test adds to AngleUtil.loadedItems.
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

import javax.swing.JFrame;

import org.jogamp.java3d.BranchGroup;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import app.image.FrameStyle;

/**
 * A box or round part on a surface: made from its properties and given its default corners, dragged and picked in
 * a 3D view, its properties shown and changed, saved and read back, and paired with its mirrored counterpart.
 */
class PolygonPartTest {

    /**
     * A part 0.4 x 0.2, 0.1 deep, named by its properties, on the world's xy plane moved by (dx, dy, dz), with its
     * default corners. Its mode and the key it is paired by are the one blank-keyed value ({@code mode}: blank for
     * a box).
     */
    private static PolygonPart part(String name, String mode, double dx, double dy, double dz) {
        // Builds a plain part; the overload below also takes a subclass instance made by the
        // caller.
        return part(new PolygonPart(AppContext7.getInstance(), null), name, mode, dx, dy, dz);
    }

    private static PolygonPart part(PolygonPart part, String name, String mode, double dx, double dy, double dz) {
        // Everything is set before applyProperties and createDefaultVertices run, and the helper
        // fails the test at once if the corners cannot be made.
        part.getProperties().put("", name);
        part.put("", mode);
        part.sizeX = 0.4;
        part.sizeY = 0.2;
        part.sizeZ = 0.1;
        // The origin of this fresh Mesh is the (dx, dy, dz) shift of the part.
        part.referenceFrame = new Mesh();
        part.referenceFrame.setOrigin(new org.jogamp.vecmath.Point3d(dx, dy, dz));
        part.applyProperties(null);
        assertTrue(part.createDefaultVertices());
        return part;
    }

    @AfterEach
    void close() throws Exception {
        Gui.disposeAll();
        AngleUtil.init();
    }

    /** A 3D view in a window, shown. */
    private static Canvas shownCanvas() throws Exception {
        BaseView[] view = new BaseView[1];
        Gui.onEdt(() -> {
            // pick is overridden to return null, so the view's own picking finds nothing in these
            // tests.
            view[0] = new BaseView(null, true, false, ViewType.VIEW3D) {
                @Override
                public HitResult pick(int x, int y, FrameStyle style, boolean all, boolean snap, int flags,
                        boolean ignoreHidden) {
                    return null;
                }
            };
            // The canvas goes into the view before the view is added to the 300 by 200 frame.
            view[0].add(view[0].getCanvas());
            JFrame frame = new JFrame();
            frame.add(view[0]);
            frame.setSize(300, 200);
            frame.setVisible(true);
        });
        Canvas canvas = view[0].getCanvas();
        // The wait ends only when the canvas shows with a width above zero, since screen
        // projection and clicks need a laid-out canvas.
        Gui.waitFor(() -> canvas.isShowing() && canvas.getWidth() > 0 ? canvas : null);
        return canvas;
    }

    @Test
    void createdAsABoxOrACylinderWithItsDefaultCorners() throws Exception {
        PolygonPart box = part("P1", PolygonPart.MODE_NAME, 0, 0, 0);
        assertEquals("P1", box.getName());
        assertEquals(3504, box.getTypeId());
        assertInstanceOf(BoxShape.class, box.getSolid());
        assertEquals(4, box.getLocalPoints().size());
        // For a box the offset points are its four corners. A round part instead has ARC_SEGMENTS
        // offset points, as checked below.
        assertEquals(box.getLocalPoints(), box.getOffsetPoints());
        assertNotNull(box.getFrame(1));
        assertEquals(0.4, box.getEffectiveWidth(), 1e-6);
        assertEquals(0.2, box.getEffectiveHeight(), 1e-6);
        // The two states are compared by reference: after the helper they are different objects.
        assertTrue(box.currentState != box.committedState, "changed since last committed");
        BranchGroup scene = new BranchGroup();
        box.addToScene(scene, shownCanvas(), null);
        assertTrue(scene.numChildren() > 1, "the solid, its outline and the filled top");

        PolygonPart round = part("P2", "round", 0, 0, 0);
        assertInstanceOf(CylinderShape.class, round.getSolid());
        // A round part keeps three corners, so index 3 is null.
        assertNotNull(round.getPoint(2), "three corners on the circle");
        assertNull(round.getPoint(3));
        assertEquals(PolygonPart.ARC_SEGMENTS, round.getOffsetPoints().size());
        assertEquals(0.4, round.getEffectiveWidth(), 1e-5);
    }

    @Test
    void draggedInA3dView() throws Exception {
        // The override reads this array, so the test can lock the part after the drag.
        boolean[] locked = {false};
        PolygonPart part = part(new PolygonPart(AppContext7.getInstance(), null) {
            @Override
            public boolean isLocked() {
                return locked[0];
            }
        }, "P1", PolygonPart.MODE_NAME, 0, 0, 0);
        Canvas canvas = shownCanvas();
        TransformConstraints constraints = TransformConstraints.getInstance();
        assertTrue(part.canEdit(constraints, canvas));
        float before = part.getPoint(0).x;
        // The first call at the press position starts the drag. The second, 20 pixels to the
        // right, moves the part, so corner 0's x grows while z stays on the plane.
        part.handleClick(constraints, canvas, new ActionEvent2(150, 100), 150, 100, null, false, null);
        assertTrue(part.handleClick(constraints, canvas, new ActionEvent2(150, 100), 170, 100, null, false, null));
        assertTrue(part.getPoint(0).x > before);
        assertEquals(0.0F, part.getPoint(0).z, 1e-4F);
        locked[0] = true;
        assertFalse(part.canEdit(constraints, canvas));
    }

    @Test
    void pickedByDistanceAndByRay() throws Exception {
        boolean[] enabled = {true};
        PolygonPart box = part(new PolygonPart(AppContext7.getInstance(), null) {
            @Override
            public boolean isEnabled() {
                return enabled[0];
            }
        }, "P1", PolygonPart.MODE_NAME, 0, 0, 0);
        // The query point is 0.5 above the origin and the distance is 0.5, so the measured surface
        // passes through z = 0 there.
        assertEquals(0.5, box.getDistance(0.0, 0.0, 0.5), 1e-5);
        // The ray from (0.05, 0, 1) pointing down hits at (0.05, 0, 0). From x = 5 it misses the
        // 0.4-wide box, and once the part is disabled it misses too.
        PickResult hit = box.intersect(new Services.Vector3(0.05, 0.0, 1.0), new Services.Vector3d(0.0, 0.0, -1.0));
        assertNotNull(hit);
        assertEquals(0.0F, hit.z, 1e-5F);
        assertEquals(0.05F, hit.x, 1e-5F);
        assertNull(box.intersect(new Services.Vector3(5.0, 0.0, 1.0), new Services.Vector3d(0.0, 0.0, -1.0)));
        enabled[0] = false;
        assertNull(box.intersect(new Services.Vector3(0.05, 0.0, 1.0), new Services.Vector3d(0.0, 0.0, -1.0)));

        PolygonPart round = part("P2", "round", 0, 0, 0);
        assertEquals(0.1, round.getDistance(0.3, 0.0, 0.0), 1e-4, "to the rim of the 0.2 circle");
        // The round part is 0.4 wide, so its radius is 0.2. A ray from x = 1 toward -x meets the
        // side at x = 0.2.
        PickResult side = round.intersect(new Services.Vector3(1.0, 0.0, -0.05), new Services.Vector3d(-1.0, 0.0, 0.0));
        assertEquals(0.2F, side.x, 1e-4F);

        Canvas canvas = shownCanvas();
        // Corner 2 is projected to screen pixels. Within 5 pixels it is picked as index 2, while
        // 40 pixels off on both axes gives -1.
        java.awt.geom.Point2D corner = canvas.toScreen(new Services.Vector3(box.getPoint(2)));
        int x = (int) Math.round(corner.getX());
        int y = (int) Math.round(corner.getY());
        assertEquals(2, box.pickVertex(x, y, canvas, null, 5.0));
        assertEquals(-1, box.pickVertex(x + 40, y + 40, canvas, null, 5.0));
    }

    @Test
    void propertiesShownAndChanged() {
        PolygonPart part = part("P1", PolygonPart.MODE_NAME, 0, 0, 0);
        // LENGTH_U is listed with a label and a value, yet getParam gives null for it and setParam
        // refuses it, while CENTER_X is read and written one by one.
        assertTrue(part.getParamLabels().containsKey(Dimension2.LENGTH_U));
        assertTrue(part.getParamKeys().anyMatch(Dimension2.DIR_Z_Z::equals));
        java.util.Map<Attribute2, String> values = part.getParamValues();
        assertTrue(values.containsKey(Dimension2.LENGTH_U));
        assertTrue(values.containsKey(CenterField.CENTER_X));
        assertNull(part.getParam(Dimension2.LENGTH_U), "the frame's fields are shown, not read one by one");
        assertFalse(part.setParam(Dimension2.LENGTH_U, 1.0, true));

        assertEquals(0.0, (Double) part.getParam(CenterField.CENTER_X), 1e-6);
        assertTrue(part.setParam(CenterField.CENTER_X, 1.0, true));
        // Moving the centre x from 0 to 1 moves corner 1 from 0.2, half the 0.4 width, to 1.2.
        assertEquals(1.2F, part.getPoint(1).x, 1e-5F);
        // As the message says: a 0.1 depth gives 100 and a 0.4 width gives 400, written together
        // as "100400".
        assertTrue(part.getExportPairs("").stream().anyMatch(p -> "100400".equals(p.getValue())),
                "the depth and width in millimetres");
    }

    @Test
    void savedAndReadBack() throws Exception {
        PolygonPart part = part("P1", PolygonPart.MODE_NAME, 0, 0, 0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeState writes through the SaveContext's stream into the byte buffer.
        SaveContext context = new SaveContext();
        context.setStream(new DataOutputStream(bytes));
        part.writeState(context);

        // The reading part gets the same name, mode and a fresh Mesh, but no sizes, so readState
        // must restore the corners, the solid and the width on its own.
        PolygonPart read = new PolygonPart(AppContext7.getInstance(), null);
        read.getProperties().put("", "P1");
        read.put("", PolygonPart.MODE_NAME);
        read.referenceFrame = new Mesh();
        assertTrue(read.readState(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null, null));
        for (int i = 0; i < 4; i++) {
            assertEquals(part.getPoint(i), read.getPoint(i));
        }
        assertInstanceOf(BoxShape.class, read.getSolid());
        assertEquals(0.4, read.getEffectiveWidth(), 1e-6);
        assertEquals(4, read.getOffsetPoints().size());
    }

    @Test
    void pairedWithItsMirroredCounterpart() {
        PolygonPart top = part("P1", "pair", 0, 0, 0);
        PolygonPart bottom = part("P2", "pair", 0.3, 0.1, -0.5);
        // Before both parts are registered there is no counterpart and no joined bounds.
        assertNull(ConfigHolder2.findOtherWithSameKey(top));
        assertNull(top.getJoinedBounds());

        // The pair is registered in AngleUtil.loadedItems, and markIndexDirty is called after that
        // list changes so the lookups below take both parts into account.
        AngleUtil.loadedItems.add(new FilteredItemView(List.of(top, bottom)));
        ConfigHolder2.markIndexDirty();
        assertTrue(top.isMirrored(), "the mirror suffix is blank text here: every identifier ends with it");
        assertEquals(bottom, ConfigHolder2.findOtherWithSameKey(top));
        // The merged label joins the two names, P1 and P2.
        assertEquals("P1P2", top.getMergedLabel());
        // The joined bounds hold one ring of ARC_SEGMENTS vertices for each part.
        assertEquals(2 * PolygonPart.ARC_SEGMENTS, top.getJoinedBounds().vertices.length);
        // The static scale minimums are set before computeHeight. The expected 0.5 is the z gap
        // between the origins, 0 and -0.5.
        ConfigHolder2.minScaleZ = 1.0;
        ConfigHolder2.minScaleW = 10.0;
        assertEquals(0.5, top.computeHeight(), 1e-5, "the distance between the two parts' planes");
        assertEquals(0.1, (Double) top.buildInfo().get(""), 1e-6,
                "the offset of the pair in the plane (its two keys are blank text: the height is kept)");
    }
}
