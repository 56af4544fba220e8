/*
 * Each test builds a widget through widget(x), which sets its name, a new reference frame and a
 * local frame with its origin at (x, 0, 0), then applies the properties and rebuilds the geometry.
 * The tests then check the widget's geometry, its picking and dragging in a shown canvas, its
 * property display, a save and read round trip, and snapping to guides and to a box. Windows are
 * disposed after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A frame widget on the world's xy plane: made from its properties, dragged and picked in a 3D view, its
 * properties shown, saved and read back, and snapped to the surface of its guide spheres.
 */
class FrameWidgetTest {

    /** A widget named "F1" whose frame is the world's, its frame at {@code (x, 0, 0)}. */
    private static FrameWidget widget(double x) {
        FrameWidget widget = new FrameWidget(AppContext7.getInstance(), new PackageBase());
        widget.getProperties().put("", "F1");
        widget.referenceFrame = new Mesh();
        widget.localFrame = new Mesh();
        // The origin set here becomes the centre point, so widget(1.0) has its centre at (1, 0,
        // 0).
        widget.localFrame.setOrigin(new org.jogamp.vecmath.Point3d(x, 0.0, 0.0));
        widget.applyProperties(null);
        widget.rebuildGeometry();
        return widget;
    }

    @AfterEach
    void close() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void createdWithItsGuidesAndPathsAndMeasured() {
        FrameWidget widget = widget(1.0);
        assertEquals("F1", widget.getLabel(), "its name is the blank key of its properties");
        // The path and the highlight each hold SAMPLE_COUNT points.
        assertEquals(FrameWidget.SAMPLE_COUNT, widget.getPathPoints().size());
        assertEquals(FrameWidget.SAMPLE_COUNT, widget.getHighlightPoints().size());
        assertEquals(new Services.Point32(1.0F, 0.0F, 0.0F), widget.getCenterPoint());
        // The centre is at x = 1, so the point at 0.5 is 0.5 away from it and the point at 3.0 is
        // 2.0 away. Magnitudes are compared because the distance may be signed.
        double near = widget.getDistance(0.5, 0.0, 0.0);
        double far = widget.getDistance(3.0, 0.0, 0.0);
        assertTrue(Math.abs(near) < Math.abs(far));
    }

    @Test
    void draggedAndPickedInA3dView() throws Exception {
        FrameWidget widget = widget(0.0);
        Canvas canvas = Gui.shownCanvas();
        java.awt.geom.Point2D at = canvas.toScreen(new Services.Vector3(0.0, 0.0, 0.0));
        int x = (int) Math.round(at.getX());
        int y = (int) Math.round(at.getY());
        // The origin projects onto the pixel (x, y), so vertex 0 is picked within the 5-pixel
        // tolerance. A point 40 pixels off on both axes, about 57 pixels away, picks nothing and
        // gives -1.
        assertEquals(0, widget.pickVertex(x, y, canvas, null, 5.0));
        assertEquals(-1, widget.pickVertex(x + 40, y + 40, canvas, null, 5.0));

        TransformConstraints constraints = TransformConstraints.getInstance();
        // The drag is retried until the click is handled and the origin projects within 1.5 pixels
        // of the pointer, moved 20 pixels to the right. Returning null keeps waitFor polling.
        assertNotNull(Gui.waitFor(() -> {
            java.awt.geom.Point2D from = canvas.toScreen(widget.localFrame.getOrigin());
            int fx = (int) Math.round(from.getX());
            int fy = (int) Math.round(from.getY());
            // The press starts at the frame's own screen position and the pointer ends 20 pixels
            // to its right.
            if (!widget.handleClick(constraints, canvas, new ActionEvent2(fx, fy), fx + 20, fy, null, false, null)) {
                return null;
            }
            java.awt.geom.Point2D to = canvas.toScreen(widget.localFrame.getOrigin());
            return to.distance(fx + 20, fy) < 1.5 ? to : null;
        }), "the frame follows the pointer in its plane");
        // The frame moved only within its xy plane, so its z stays 0.
        assertEquals(0.0F, widget.getCenterPoint().z, 1e-4F);
    }

    @Test
    void propertiesShown() {
        FrameWidget widget = widget(1.0);
        assertTrue(widget.getParamLabels().containsKey(Dimension2.DIR_Z_Z));
        java.util.Map<Attribute2, String> values = widget.getParamValues();
        assertTrue(values.containsKey(CenterField.CENTER_X));
        assertTrue(values.containsKey(Dimension2.DIR_X_X));
        // A direction value is shown among the values but has no stored parameter, so getParam
        // gives null.
        assertNull(widget.getParam(Dimension2.DIR_X_X), "a direction is shown only, not kept");
        assertTrue(widget.getExportPairs("").size() > 10);
    }

    @Test
    void savedAndReadBack() throws Exception {
        FrameWidget widget = widget(1.0);
        // Aligning to the y axis changes the frame's direction, so the read-back check at the end
        // is not just the default frame.
        widget.localFrame = widget.localFrame.alignTo(widget.localFrame.getOrigin(),
                new org.jogamp.vecmath.Vector3d(0.0, 1.0, 0.0));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        SaveContext context = new SaveContext();
        context.setStream(new DataOutputStream(bytes));
        widget.writeState(context);
        FrameWidget read = new FrameWidget(AppContext7.getInstance(), new PackageBase());
        // The reader gets the same properties object and a new reference frame, like the writer,
        // so only the stream carries the difference.
        read.properties = widget.properties;
        read.referenceFrame = new Mesh();
        assertTrue(read.readState(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null, null));
        assertEquals(widget.getCenterPoint(), read.getCenterPoint());
        assertEquals(1.0, read.localFrame.getNormal().y, 1e-9);
        // Equal formatted frames mean the origin and the full orientation both survive the round
        // trip.
        assertEquals(widget.localFrame.format(), read.localFrame.format());
    }

    @Test
    void snappedToTheSurfaceOfItsGuides() {
        FrameWidget widget = widget(1.0);
        SnapResult snap = widget.findNearestSnap(new Services.Vector3(3.0, 0.0, 0.0), null);
        assertNotNull(snap);
        geometry.Vector3 p = snap.getPoint();
        // A distance of 0 means the snapped point lies on the surface of a guide sphere.
        assertEquals(0.0, widget.getDistance(p.x, p.y, p.z), 1e-6);
    }

    @Test
    void snappedOntoTheBoxOfItsPackageUnderIt() {
        FrameWidget widget = widget(0.0);
        // The origin sits 0.005 above the box's top face at z = 0.5.
        widget.localFrame.setOrigin(new org.jogamp.vecmath.Point3d(0.0, 0.0, 0.505));
        BoxShape box = new BoxShape(null, null, widget.getPackage(), null);
        box.setBounds(new Mesh(), -1.0, -1.0, -1.0, 1.0, 1.0, 0.5);
        // Adding the box to a layer of the widget's own package is what puts it among the shapes
        // that snapToCenter looks at.
        widget.getPackage().getFolder().createLayer("layer", "", 0L, null).addState(box);
        assertTrue(widget.snapToCenter());
        // The origin is moved down onto the top face, at z = 0.5.
        assertEquals(0.5, widget.localFrame.getOrigin().z, 1e-6);
    }
}
