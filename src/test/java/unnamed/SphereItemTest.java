/*
 * Tests the sphere item through creation by two clicks, resizing and moving by drag, picking,
 * properties and serialization. The interactive test needs a shown Canvas whose view is already
 * placed. The other tests use spheres built directly from a centre and a radius. The cases cover
 * signed distance, ray and box tests, a disabled sphere, the volume and area properties, clamping
 * of the radius, and a write and read round trip.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Plane;
import geometry.Point3;
import geometry.Vertex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SphereItemTest {

    /**
     * Builds an enabled sphere directly, skipping the click-driven creation steps.
     */
    private static SphereItem sphere(double x, double y, double z, double r) {
        SphereItem s = new SphereItem(AppContext7.getInstance(), null);
        s.setCenter(new Point3(x, y, z));
        s.setRadius(r, false);
        return s;
    }

    /**
     * Shows the canvas in a frame on the event thread. It waits first for the canvas to show with
     * a width, then for the view to be placed.
     */
    private static Canvas shownCanvas() throws Exception {
        Canvas[] made = new Canvas[1];
        Gui.onEdt(() -> {
            made[0] = new Canvas();
            JFrame frame = new JFrame();
            frame.add(made[0]);
            frame.setSize(300, 200);
            frame.setVisible(true);
        });
        Canvas canvas = Gui.waitFor(() -> made[0].isShowing() && made[0].getWidth() > 0 ? made[0] : null);
        // the view is placed once the origin (the target) shows at the canvas's centre
        return Gui.waitFor(() -> canvas.toScreen((org.jogamp.vecmath.Tuple3d) new Point3()).distance(canvas.getWidth() / 2.0,
                canvas.getHeight() / 2.0) < 2.0 ? canvas : null);
    }

    @AfterEach
    void close() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void createdByTwoClicksThenResizedAndMovedByDragging() throws Exception {
        Canvas canvas = shownCanvas();
        // The overriding getSelectionCount reads this, so the test can switch the count between 0
        // and 1.
        int[] picked = {-1};
        SphereItem s = new SphereItem(AppContext7.getInstance(), null) {
            @Override
            public int getSelectionCount() {
                return picked[0];
            }
        };
        // A fresh item is not both sized and larger than 0.01.
        assertFalse(s.isSized() && s.getRadius(false) > 0.01f);

        // The first click sets the centre at the origin. The second click, at x 20, sets the
        // radius to about 20 and leaves the centre where it is.
        s.handleClick(null, canvas, new Point3(0, 0, 0), null, null, false);
        assertEquals(1, s.getCreationStep());
        s.handleClick(null, canvas, new Point3(20, 0, 0), null, null, false);
        assertEquals(2, s.getCreationStep());
        assertEquals(20.0, s.getRadius(false), 2.0);
        assertEquals(0.0, s.getCenterPoint().distance(new Point3()), 1e-9);

        // The drag event sits at the screen position of (0, 40, 0), so the radius grows to that
        // point's distance of about 40 from the centre.
        java.awt.geom.Point2D at = canvas.toScreen((org.jogamp.vecmath.Tuple3d) new Point3(0, 40, 0));
        ActionEvent2 ae = new ActionEvent2(0, 0);
        ae.screenX = (int) Math.round(at.getX());
        ae.screenY = (int) Math.round(at.getY());
        assertTrue(s.onResizeDrag(null, canvas, ae, 0, 0, null, false, null));
        assertEquals(40.0, s.getRadius(false), 2.0);

        // With a selection count of 0, the release moves the centre to the given point. With a
        // count of 1, the release is refused.
        picked[0] = 0;
        assertTrue(s.onReleaseAt(null, canvas, ae, 0, 0, new Point3(5, 6, 7), false, null));
        assertEquals(0.0, s.getCenterPoint().distance(new Point3(5, 6, 7)), 1e-9);
        picked[0] = 1;
        assertFalse(s.onReleaseAt(null, canvas, ae, 0, 0, new Point3(0, 0, 0), false, null));
    }

    @Test
    void pickedByDistanceRayAndBox() {
        SphereItem s = sphere(1, 2, 3, 2);
        // (1,2,8) is 5 from the centre, minus the radius 2, giving 3. At the centre the result is
        // 0 - 2 = -2, so points inside give negative values.
        assertEquals(3.0, s.distanceTo(1, 2, 8), 1e-6);
        assertEquals(-2.0, s.distanceTo(1, 2, 3), 1e-6);
        // z 4.5 is 1.5 from the centre, inside the radius of 2. z 5.5 is 2.5 away, outside it.
        assertTrue(s.containsPoint(1, 2, 4.5));
        assertFalse(s.containsPoint(1, 2, 5.5));

        PickResult hit = s.intersectRay(new Point3(1, 2, 10), new Plane(0, 0, -1));
        assertNotNull(hit);
        // The hit coming down from z 10 is on the near surface, at 3 + 2 = 5. The second ray
        // starts 9 from the axis, beyond the radius, so it misses.
        assertEquals(5.0, hit.z, 1e-5);
        assertNull(s.intersectRay(new Point3(10, 2, 10), new Plane(0, 0, -1)));

        // The farthest corner of inside is about 0.87 from (1,2,3), so the box is INCLUDED. across
        // reaches the centre, but its corner (0,0,0) is about 3.74 away, so it is PARTIALLY. away
        // lies far outside, so it is EXCLUDED.
        AuxiliaryData inside = new AuxiliaryData();
        inside.extend(0.5, 1.5, 2.5);
        inside.extend(1.5, 2.5, 3.5);
        AuxiliaryData across = new AuxiliaryData();
        across.extend(0, 0, 0);
        across.extend(1, 2, 3);
        AuxiliaryData away = new AuxiliaryData();
        away.extend(10, 10, 10);
        away.extend(11, 11, 11);
        assertEquals(Containment.INCLUDED, s.getBoundsRelation(inside));
        assertEquals(Containment.PARTIALLY, s.getBoundsRelation(across));
        assertEquals(Containment.EXCLUDED, s.getBoundsRelation(away));
        assertTrue(s.intersectsBounds(across));
        assertFalse(s.intersectsBounds(away));

        SphereItem off = sphere(0, 0, 0, 1);
        // Once disabled, the sphere reports the largest distance and no ray hit.
        off.enabled = false;
        assertEquals(Double.MAX_VALUE, off.distanceTo(0, 0, 0), 0.0);
        assertNull(off.intersectRay(new Point3(0, 0, 5), new Plane(0, 0, -1)));
    }

    @Test
    void propertiesShowAreaAndVolumeAndTheVolumeSetsTheRadius() {
        SphereItem s = sphere(0, 0, 0, 1);
        Set<Attribute2> keys = s.getPropertyKeys().collect(Collectors.toSet());
        assertTrue(keys.contains(DerivedProperty.VOLUME));
        assertTrue(keys.contains(DerivedProperty.AREA));
        assertTrue(s.getPropertyLabels().containsKey(DerivedProperty.VOLUME));

        // For radius 1, volume is 4/3π ≈ 4.18879 and area is 4π ≈ 12.566.
        Conversion<?> volume = (Conversion<?>) s.getPropertyValue(DerivedProperty.VOLUME);
        assertEquals(4.0 / 3.0 * Math.PI, volume.getValue(), 1e-5);
        assertEquals(4.0 * Math.PI, ((Conversion<?>) s.getPropertyValue(DerivedProperty.AREA)).getValue(), 1e-5);

        // 36π = 4/3·π·r³ gives r³ = 27, so r = 3.
        assertTrue(s.setPropertyValue(DerivedProperty.VOLUME, new Conversion<>(Metre3.METRE3, 36.0 * Math.PI), true));
        assertEquals(3.0, s.getRadius(false), 1e-5);
        // A square-metre value is refused for volume. Area is read-only and refuses any value.
        assertFalse(s.setPropertyValue(DerivedProperty.VOLUME, new Conversion<>(Metre2.METRE2, 1.0), true));
        assertFalse(s.setPropertyValue(DerivedProperty.AREA, new Conversion<>(Metre2.METRE2, 1.0), true));
        assertEquals(AccessLevel.READ_ONLY, s.getPropertyState(DerivedProperty.AREA, null));
        assertEquals(AccessLevel.ENABLED, s.getPropertyState(DerivedProperty.VOLUME, null));

        // A negative radius comes back as its absolute value, and zero becomes half of minLength.
        s.setRadius(-0.5, false);
        assertEquals(0.5, s.getRadius(false), 1e-6);
        s.setRadius(0.0, false);
        assertEquals(AppContext.minLength / 2.0, s.getRadius(false), 1e-9);
    }

    @Test
    void savedAndLoadedWithItsCentreAndRadius() throws Exception {
        // Writes the centre and radius through a SaveContext stream, then reads them back into a
        // new item.
        SphereItem s = sphere(1, -2, 3, 0.75);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        SaveContext context = new SaveContext();
        context.setStream(new DataOutputStream(bytes));
        s.writeData(context);

        SphereItem back = new SphereItem(AppContext7.getInstance(), null);
        assertTrue(back.readData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null, null));
        assertEquals(0.75, back.getRadius(false), 1e-6);
        Vertex c = back.getCenterPoint();
        assertEquals(0.0, c.distance(new Point3(1, -2, 3)), 1e-6);
        assertTrue(back.containsPoint(1, -2, 3.7));

        // Two bytes are too short to read, so readData returns false.
        assertFalse(new SphereItem().readData(new DataInputStream(new ByteArrayInputStream(new byte[2])), null, null));
    }
}
