/*
 * Checks ConeShape: the mesh it builds, the floats it writes to a buffer, its bounds, its signed
 * distance and containment, and its radius setters. It also writes a cone to a stream and reads it
 * back. The cone helper builds a cone of diameter 2 and height 2, moved dz along z, with its mesh
 * built, so the solid runs from z = dz to z = dz + 2.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class ConeShapeTest {

    private static ConeShape cone(double dz) {
        ConeShape cone = new ConeShape(AppContext7.getInstance(), null);
        cone.setDiameter(2.0);
        cone.setHeight(2.0);
        AppContext6.Account pose = new AppContext6.Account();
        pose.setTranslation(new Vector3d(0, 0, dz));
        cone.setTransform(pose);
        cone.buildMesh();
        return cone;
    }

    @Test
    void meshIsAConeRoundedByItsCap() {
        ConeShape cone = cone(0.0);
        // The mesh is a grid of 24 columns by 8 rows, and its first drawable is a Shape3D.
        assertEquals(3415, cone.getTypeId());
        assertEquals(24, cone.getColumnCount());
        assertEquals(8, cone.getRowCount());
        assertInstanceOf(Shape3D.class, ((List<?>) cone.getDrawables()).get(0));
        // Twelve bytes hold three floats, one per dimension that getDimensionCount reports.
        ByteBuffer buffer = ByteBuffer.allocate(12);
        assertTrue(cone.writeBuffer(buffer));
        assertEquals(3, cone.getDimensionCount());
        assertEquals(1.0F, buffer.getFloat(0), 0.0F);
        assertEquals(0.5F, buffer.getFloat(4), 0.0F);
        assertEquals(1.5F, buffer.getFloat(8), 0.0F);
        // A point at z 1.9, just below the top at 2, lies inside the bounds.
        assertTrue(cone.getShapeBounds().contains(new org.jogamp.vecmath.Point3d(0.5, 0.5, 1.9)));
    }

    @Test
    void boundsRadiusTakesTheLargestExtent() {
        ConeShape cone = cone(0.0);
        cone.setHeight(5.0);
        cone.buildMesh();
        // Raising the height to 5 and rebuilding grows the bounding radius to 5.5.
        assertEquals(5.5F, cone.effectiveRadius, 1e-5F);
    }

    @Test
    void signedDistanceAndContainmentByTheCap() {
        ConeShape cone = cone(10.0);
        // The cone spans z 10 to 12 here. At 11.75 the distance is negative, -0.25. Both 13 and 9
        // lie 1 beyond an end.
        assertEquals(-0.25, cone.signedDistance(0, 0, 11.75), 1e-6);
        assertEquals(1.0, cone.signedDistance(0, 0, 13.0), 1e-6);
        assertEquals(1.0, cone.signedDistance(0, 0, 9.0), 1e-6);
        // 11.9 and 12.1 straddle the top at 12, and 9.9 lies below the base at 10.
        assertTrue(cone.containsPoint(0, 0, 11.9));
        assertFalse(cone.containsPoint(0, 0, 12.1));
        assertFalse(cone.containsPoint(0, 0, 9.9));

        ConeShape unready = new ConeShape();
        // A cone with no mesh answers a distance of 1E10 and contains nothing.
        assertEquals(1E10, unready.signedDistance(0, 0, 0), 0.0);
        assertFalse(unready.containsPoint(0, 0, 0));
    }

    @Test
    void radiusFromALineOrAScaledValue() {
        ConeShape cone = cone(0.0);
        // The vector (3, 4, 0) has length 5, so the diameter becomes 10.
        cone.setRadiusFromShape(new Services.Vector3d(3.0, 4.0, 0.0));
        assertEquals(10.0F, cone.getDiameter(true), 1e-6F);
        // The scaled radius is written as the second float of the buffer.
        cone.setRadiusScaled(0.2F, true);
        ByteBuffer buffer = ByteBuffer.allocate(12);
        cone.writeBuffer(buffer);
        assertEquals(0.2F, buffer.getFloat(4), 0.0F);
    }

    @Test
    void writtenAndReadBack() throws Exception {
        ConeShape cone = cone(4.0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        SaveContext context = new SaveContext();
        context.setStream(new DataOutputStream(bytes));
        cone.writeData(context);
        ConeShape copy = new ConeShape(AppContext7.getInstance(), null);
        // The copy reads the stream that writeData produced and answers true on success.
        assertTrue(copy.readData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "", ""));
        assertEquals(2.0F, copy.getHeight(true), 0.0F);
        // The copy keeps the cone's place at z 4 to 6, so 5.5 is inside and 1.5 is not.
        assertTrue(copy.containsPoint(0, 0, 5.5));
        assertFalse(copy.containsPoint(0, 0, 1.5));
    }
}
