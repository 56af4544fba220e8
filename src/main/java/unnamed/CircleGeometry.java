/*
 * Builds a flat elliptical disc mesh in the z = 0 plane as a triangle fan. circlePoints2d samples
 * rim points evenly by angle, and circleMesh turns them into vertices plus a centre vertex, one
 * shared normal and one face group of triangles that each join two neighbouring rim points to the
 * centre.
 */
package unnamed;

import e.Matrix3;
import geometry.Point2;
import geometry.Point3;

import java.util.ArrayList;
import java.util.List;

public class CircleGeometry
{

    public static ShapeHandle circleMesh(final double width, final double height)
    {

        final ShapeHandle mesh = new ShapeHandle(null);
        // Fixed at 24 rim points; width and height act as x and y radii, so a 2 by 1 call gives a
        // disc spanning x from -2 to 2 and y from -1 to 1.
        final List<Point2> pt2d = circlePoints2d(width, height, 24);
        mesh.vertices = new Point3[pt2d.size() + 1];
        final int count = pt2d.size();
        int j = 0;
        for (int entry = 0; entry < count; ++entry)
        {
            final Point2 pt = pt2d.get(entry);
            mesh.vertices[j++] = new Point3(pt.x, pt.y, 0.0D);
        }

        // Centre vertex shared by every triangle of the fan
        mesh.vertices[j++] = new Point3(0.0D, 0D, 0.0D);

        final Matrix3[] normals = new Matrix3[1];

        // One +z normal, referenced by all three corners of every triangle.
        normals[0] = new Matrix3(0.0F, 0.0F, 1.0F);
        mesh.normals = normals;
        mesh.faceGroups = new ArrayList<FaceGroup>();

        final FaceGroup face = new FaceGroup("");
        mesh.faceGroups.add(face);

        final int centerIndex = mesh.vertices.length - 1;
        for (int vertex = 0; vertex < count; ++vertex)
        {
            final Face entry = new Face();
            face.addFace(entry);
            entry.addVertexIndex(vertex);
            // The modulo wraps the last rim point back to index 0 and closes the fan; with 24
            // points, triangle 23 uses 23, 0 and the centre.
            entry.addVertexIndex((vertex + 1) % count);
            entry.addVertexIndex(centerIndex);
            entry.addNormalIndex(0);
            entry.addNormalIndex(0);
            entry.addNormalIndex(0);

        }

        mesh.update();
        return mesh;
    }

    public static List<Point2> circlePoints2d(final double radiusX, final double radiusY, final int segments)
    {
        final List<Point2> out = new ArrayList<Point2>();
        final double delta = 6.283185307179586D;
        for (int index = 0; index < segments; ++index)
        {
            // The angle steps by 2π/segments from 0, so the full turn is not repeated; zero
            // segments gives an empty list.
            final double angle = delta * index / segments;
            out.add(new Point2((float) (radiusX * Math.cos(angle)), (float) (radiusY * Math.sin(angle))));
        }

        return out;
    }
}
