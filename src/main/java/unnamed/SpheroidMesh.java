package unnamed;

import java.util.ArrayList;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleArray;

/**
 * The mesh of a half spheroid (a dome) standing on the XY-plane: a ring of {@code segments} points per row, the
 * rows going from the base (z = 0, radius {@code radius}) up to the top (z = {@code height}), closed by a base disk.
 */
public class SpheroidMesh {

    private final int columnCount;
    private final int rowCount;
    private final AppContext6.Vertex[] vertices;
    private final e.Matrix3[] normals;
    private final ShapeHandle shape;

    /**
     * @param withFaces whether the triangles are made too (otherwise only the points)
     */
    public SpheroidMesh(float radius, float height, int segments, boolean withFaces) {
        columnCount = segments;
        rowCount = segments / 4 + 1;
        vertices = new AppContext6.Vertex[rowCount * columnCount + 1];
        normals = new e.Matrix3[vertices.length];
        double r2 = Math.max((double) radius * radius, 1e-12);
        double h2 = Math.max((double) height * height, 1e-12);
        for (int row = 0; row < rowCount; row++) {
            double phi = 0.5D * Math.PI * row / (rowCount - 1);
            for (int col = 0; col < columnCount; col++) {
                double theta = 2.0D * Math.PI * col / columnCount;
                AppContext6.Vertex v = new AppContext6.Vertex(radius * Math.cos(phi) * Math.cos(theta),
                        radius * Math.cos(phi) * Math.sin(theta), height * Math.sin(phi));
                int index = row * columnCount + col;
                vertices[index] = v;
                normals[index] = new e.Matrix3(v.x / r2, v.y / r2, v.z / h2);
                normals[index].normalize();
            }
        }
        int center = vertices.length - 1;
        vertices[center] = new AppContext6.Vertex(0.0D, 0.0D, 0.0D);
        normals[center] = new e.Matrix3(0.0D, 0.0D, -1.0D);
        shape = withFaces ? buildShape() : null;
    }

    private ShapeHandle buildShape() {
        ShapeHandle mesh = new ShapeHandle(null);
        mesh.vertices = new geometry.Point3[vertices.length];
        for (int i = 0; i < vertices.length; i++) {
            mesh.vertices[i] = new geometry.Point3(vertices[i]);
        }
        mesh.normals = new e.Matrix3[normals.length];
        for (int i = 0; i < normals.length; i++) {
            mesh.normals[i] = new e.Matrix3(normals[i]);
        }
        FaceGroup group = new FaceGroup("");
        mesh.faceGroups = new ArrayList<>();
        mesh.faceGroups.add(group);
        int center = vertices.length - 1;
        for (int col = 0; col < columnCount; col++) {
            int next = (col + 1) % columnCount;
            for (int row = 0; row + 1 < rowCount; row++) {
                int a = row * columnCount + col;
                int b = row * columnCount + next;
                int c = (row + 1) * columnCount + next;
                int d = (row + 1) * columnCount + col;
                addTriangle(group, a, b, c, false);
                if (row + 2 < rowCount) {
                    addTriangle(group, a, c, d, false);
                }
            }
            addTriangle(group, next, col, center, true);
        }
        mesh.update();
        return mesh;
    }

    private void addTriangle(FaceGroup group, int a, int b, int c, boolean base) {
        Face face = new Face();
        for (int index : new int[] {a, b, c}) {
            face.addVertexIndex(index);
            face.addNormalIndex(base ? vertices.length - 1 : index);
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
        java.util.List<Face> faces = shape.faceGroups.get(0).getFaces();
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
}
