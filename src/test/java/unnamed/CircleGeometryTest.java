/*
 * Checks the fan mesh of an elliptic disk and the points of an ellipse outline.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.Point2;

class CircleGeometryTest {

    @Test
    void ellipticDiskIsAFanAroundItsCentre() {
        // Twenty-four rim vertices plus the centre make 25, and the centre is stored last at index
        // 24. Each face joins rim vertex i, the next one and the centre, so the last face wraps
        // round to (23, 0, 24). With radii 2 and 1 the bounds run from -2 to 2 in x and from -1 to
        // 1 in y, the disk lies flat at z = 0 and its normal points along +z.
        ShapeHandle mesh = CircleGeometry.circleMesh(2.0, 1.0);
        assertEquals(25, mesh.vertices.length);
        assertEquals(0.0, mesh.vertices[24].distance(new geometry.Point3()), 1e-12);
        assertEquals(1, mesh.faceGroups.size());
        List<Face> faces = mesh.faceGroups.get(0).getFaces();
        assertEquals(24, faces.size());
        assertEquals(List.of(23, 0, 24), faces.get(23).getVertexIndices());
        assertEquals(1.0, mesh.normals[0].z, 0.0);
        assertEquals(-2.0, mesh.min.x, 1e-9);
        assertEquals(1.0, mesh.max.y, 1e-9);
        assertEquals(0.0, mesh.max.z, 0.0);
    }

    @Test
    void ellipsePointsRunCounterClockwiseFromTheXAxis() {
        // Four points sit at 0°, 90°, 180° and 270°: (3, 0), (0, 1), (-3, 0) and (0, -1).
        List<Point2> pts = CircleGeometry.circlePoints2d(3.0, 1.0, 4);
        assertEquals(4, pts.size());
        assertEquals(3.0f, pts.get(0).x, 1e-6f);
        assertEquals(1.0f, pts.get(1).y, 1e-6f);
        assertEquals(-3.0f, pts.get(2).x, 1e-6f);
        assertEquals(-1.0f, pts.get(3).y, 1e-6f);
    }
}
