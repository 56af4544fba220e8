package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleArray;

/**
 * The mesh of a surface of revolution about the Z axis, standing on the XY-plane and closed by a base disk: a
 * profile of rows (each a ring radius, a height and the profile's normal there) turned into rings of
 * {@code columns} points, then the base's centre.
 */
class RevolvedMesh {

    private final int columnCount;
    private final int rowCount;
    private AppContext6.Vertex[] vertices;
    private e.Matrix3[] normals;
    private ShapeHandle shape;

    /**
     * @param rows      per row: the ring's radius, its height, and the profile's normal (radial and z parts)
     * @param withFaces whether the triangles are made too (otherwise only the points)
     */
    RevolvedMesh(double[][] rows, int columns, boolean withFaces) {
        columnCount = columns;
        rowCount = rows.length;
        // One slot more for the base centre, which is always last. For example, 3 rows of 8
        // columns make 25 points, with the centre at index 24.
        vertices = new AppContext6.Vertex[rowCount * columnCount + 1];
        normals = new e.Matrix3[vertices.length];
        for (int row = 0; row < rowCount; row++) {
            double[] p = rows[row];
            for (int col = 0; col < columnCount; col++) {
                double theta = 2.0D * Math.PI * col / columnCount;
                double cos = Math.cos(theta);
                double sin = Math.sin(theta);
                int index = row * columnCount + col;
                vertices[index] = new AppContext6.Vertex(p[0] * cos, p[0] * sin, p[1]);
                // The profile's radial normal part is turned by the same angle. Normalizing means
                // the given normals need not be unit length.
                normals[index] = new e.Matrix3(p[2] * cos, p[2] * sin, p[3]);
                normals[index].normalize();
            }
        }
        int center = vertices.length - 1;
        // The centre is always the origin, whatever height the lowest row has.
        vertices[center] = new AppContext6.Vertex(0.0D, 0.0D, 0.0D);
        // The base fan faces down, along -Z.
        normals[center] = new e.Matrix3(0.0D, 0.0D, -1.0D);
        shape = withFaces ? buildShape() : null;
    }

    private ShapeHandle buildShape() {
        ShapeHandle mesh = new ShapeHandle(null);
        mesh.vertices = new geometry.Point3[vertices.length];
        mesh.normals = new e.Matrix3[normals.length];
        for (int i = 0; i < vertices.length; i++) {
            mesh.vertices[i] = new geometry.Point3(vertices[i]);
            mesh.normals[i] = new e.Matrix3(normals[i]);
        }
        FaceGroup group = new FaceGroup("");
        mesh.faceGroups = new ArrayList<>();
        mesh.faceGroups.add(group);
        int center = vertices.length - 1;
        for (int col = 0; col < columnCount; col++) {
            int next = (col + 1) % columnCount;
            // With a single row there are no side faces, only the base fan.
            for (int row = 0; row + 1 < rowCount; row++) {
                int a = row * columnCount + col;
                int b = row * columnCount + next;
                int c = (row + 1) * columnCount + next;
                int d = (row + 1) * columnCount + col;
                // The quad between two rings is split into the triangles a-b-c and a-c-d.
                addTriangle(group, a, b, c, -1);
                // The second triangle is skipped when c and d coincide, as on a ring of radius 0
                // (an apex). This avoids a zero-area triangle.
                if (vertices[c].distance(vertices[d]) > 0.0D) {
                    addTriangle(group, a, c, d, -1);
                }
            }
            // This fan joins the ring of row 0 to the centre. It lists next before col, the
            // reverse of the side faces, and every corner takes the centre's downward normal.
            addTriangle(group, next, col, center, center);
        }
        mesh.update();
        return mesh;
    }

    private static void addTriangle(FaceGroup group, int a, int b, int c, int normal) {
        Face face = new Face();
        for (int index : new int[] {a, b, c}) {
            face.addVertexIndex(index);
            // A normal index below 0 gives each corner its own vertex normal; otherwise all three
            // corners share the given one.
            face.addNormalIndex(normal < 0 ? index : normal);
        }
        group.addFace(face);
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    /** @return the points of the rows, then the base's centre */
    public AppContext6.Vertex[] getVertices() {
        return vertices;
    }

    /** @return the triangles as a Java3D shape, or null when the mesh was made without them */
    public Shape3D getDrawable() {
        if (shape == null) {
            return null;
        }
        List<Face> faces = shape.faceGroups.get(0).getFaces();
        // Three entries per face; points shared between faces are written once per face.
        TriangleArray triangles = new TriangleArray(faces.size() * 3, GeometryArray.COORDINATES | GeometryArray.NORMALS);
        int k = 0;
        for (Face face : faces) {
            for (int i = 0; i < 3; i++) {
                triangles.setCoordinate(k, shape.vertices[face.getVertexIndices().get(i)]);
                triangles.setNormal(k, new org.jogamp.vecmath.Vector3f(shape.normals[face.getNormalIndices().get(i)]));
                k++;
            }
        }
        return new Shape3D(triangles);
    }

    /** @return the triangle mesh, or null when the mesh was made without triangles */
    public ShapeHandle toShape() {
        return shape;
    }

    /** Lets go of the mesh's points and triangles. */
    public void dispose() {
        // After this, getVertices returns an empty array and getDrawable and toShape return null.
        // The row and column counts stay.
        vertices = new AppContext6.Vertex[0];
        normals = new e.Matrix3[0];
        shape = null;
    }
}
