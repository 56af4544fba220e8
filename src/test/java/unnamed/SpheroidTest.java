/*
 * Builds domes from a diameter, a height and a placement along x, and checks their grid and
 * bounding size, the mesh's extent in world coordinates, containment and distance, changes made
 * through properties with their units, and a round trip through the saved byte format.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;

import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class SpheroidTest {

    /**
     * Every dome here is refreshed after all its setters have run, before any value is read.
     */
    private static Spheroid dome(double diameter, double height, double dx) {
        Spheroid dome = new Spheroid(AppContext7.getInstance(), null);
        dome.setDiameter(diameter);
        dome.setHeight(height);
        AppContext6.Account pose = new AppContext6.Account();
        pose.setTranslation(new Vector3d(dx, 0, 0));
        dome.setTransform(pose);
        dome.refresh();
        return dome;
    }

    @Test
    void meshIsADomeOfRowsAndColumnsPlacedByTheTransform() {
        Spheroid dome = dome(2.0, 1.0, 10.0);
        assertEquals(24, dome.getColumnCount());
        assertEquals(7, dome.getRowCount());
        // The bounding size is 1.1 times the larger extent: 1.1 × max(2, 1) = 2.2.
        assertEquals(2.2F, dome.getBoundingSize(), 1e-5F);
        ShapeHandle mesh = dome.createMesh(false, false, 0, 0, 0, false, false);
        // The dome is placed at x 10, so with radius 1 the mesh spans x 9 to 11; it rises from z 0
        // to its height of 1.
        assertEquals(9.0, mesh.min.x, 1e-9);
        assertEquals(11.0, mesh.max.x, 1e-9);
        assertEquals(1.0, mesh.max.z, 1e-9);
        assertEquals(0.0, mesh.min.z, 1e-9);
        List<?> drawables = (List<?>) dome.getDrawables();
        assertInstanceOf(Shape3D.class, drawables.get(0));
    }

    @Test
    void boundingSizeTakesTheLargestExtent() {
        // Here the height is the larger extent: 1.1 × 3 = 3.3.
        assertEquals(3.3F, dome(2.0, 3.0, 0.0).getBoundingSize(), 1e-5F);
    }

    @Test
    void distanceAndContainmentInTheDomesFrame() {
        Spheroid dome = dome(2.0, 1.0, 10.0);
        // The point (10, 0, 0.5) lies inside the dome, so its distance is 0; points below the base
        // are outside, and (10, 0, -1) is 1 below it.
        assertTrue(dome.containsPoint(10.0, 0.0, 0.5));
        assertEquals(0.0, dome.getDistance(10.0, 0.0, 0.5), 0.0);
        assertFalse(dome.containsPoint(10.0, 0.0, -0.5));
        assertEquals(1.0, dome.getDistance(10.0, 0.0, -1.0), 1e-9);
        // At x 0 the point is 10 away from the dome's centre, so it lies outside, as does (13, 0,
        // 0) with a positive distance.
        assertFalse(dome.containsPoint(0.0, 0.0, 0.5));
        assertTrue(dome.getDistance(13.0, 0.0, 0.0) > 0.0);

        // A dome built without context or size contains nothing, and its distance is the fixed
        // large value 1.0E10.
        Spheroid unready = new Spheroid();
        assertFalse(unready.containsPoint(0, 0, 0));
        assertEquals(1.0E10, unready.getDistance(0, 0, 0), 0.0);
    }

    @Test
    void radiusHeightAndAreaSetThroughTheirProperties() {
        Spheroid dome = dome(2.0, 1.0, 0.0);
        // The radius may be given as text: "0.25" gives a diameter of 0.5, and reading it back
        // gives a unit value.
        assertTrue(dome.setProperty(SpheroidProperty.RADIUS, "0.25", true));
        assertEquals(0.5F, dome.getDiameter(true), 1e-6F);
        assertEquals(0.25, ((Conversion<?>) dome.getProperty(SpheroidProperty.RADIUS)).doubleValue(), 1e-6);
        // 300 cm is converted to a diameter of 3.0.
        assertTrue(dome.setProperty(SpheroidProperty.DIAMETER, new Conversion<>(Unit.CENTIMETER, 300.0), true));
        assertEquals(3.0F, dome.getDiameter(true), 1e-6F);
        assertTrue(dome.setProperty(SpheroidProperty.HEIGHT, 2.5, true));
        assertEquals(2.5F, dome.getHeight(true), 1e-6F);
        // An area of π is a disc of radius 1, so the diameter becomes 2.
        assertTrue(dome.setProperty(SpheroidProperty.AREAUV, Math.PI, true));
        assertEquals(2.0F, dome.getDiameter(true), 1e-5F);
        // Text that isn't a number is refused, as is a diameter given in square metres.
        assertFalse(dome.setProperty(SpheroidProperty.HEIGHT, "tall", true));
        assertFalse(dome.setProperty(SpheroidProperty.DIAMETER, new Conversion<>(Metre2.METRE2, 1.0), true));
        assertEquals(AccessLevel.ENABLED, dome.getPropertyAccess(SpheroidProperty.HEIGHT, null));
        // An attribute the dome doesn't know gives null.
        assertNull(dome.getProperty(new Attribute2() {
        }));

        dome.updateClosed(false, true, true);
        assertFalse(dome.isClosed());
    }

    @Test
    void writtenAndReadBack() throws Exception {
        Spheroid dome = dome(2.0, 1.5, 4.0);
        // The dome is opened before writing, so the read copy must restore that flag too.
        dome.setClosed(false);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        SaveContext context = new SaveContext();
        context.setStream(new DataOutputStream(bytes));
        dome.writeData(context);

        Spheroid copy = new Spheroid(AppContext7.getInstance(), null);
        assertTrue(copy.readData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "", ""));
        assertEquals(2.0F, copy.getDiameter(true), 0.0F);
        assertEquals(1.5F, copy.getHeight(true), 0.0F);
        assertFalse(copy.isClosed());
        // m03 holds the x translation of 4 written with the dome.
        assertEquals(4.0, copy.getTransform().m03, 0.0);
        // Point (4, 0, 1) lies inside the copy, below its height of 1.5 over its centre.
        assertTrue(copy.containsPoint(4.0, 0.0, 1.0));

        // Three zero bytes are too short to hold a dome, and reading them returns false instead of
        // throwing.
        assertFalse(copy.readData(new DataInputStream(new ByteArrayInputStream(new byte[3])), "", ""));
    }
}
