package unnamed;

import geometry.Point32;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleArray;

/**
 * The outlines of the 3D symbols the program ships: each is a resource {@code /outlines/NAME.txt} of triangles,
 * one corner "x y z" a line.
 */
public class Outlines {

    private static final String FOLDER = "/outlines/";

    private Outlines() {
    }

    /**
     * @param name the symbol's name
     * @return the corners of its triangles (three a triangle), empty when there is no such symbol
     */
    public static Point32[] load(String name) {
        // A null or empty name gives no corners and looks up no resource.
        if (name == null || name.isEmpty()) {
            return new Point32[0];
        }
        List<Point32> points = new ArrayList<>();
        // The stream is null for a missing resource; try-with-resources then skips closing it.
        try (InputStream in = Outlines.class.getResourceAsStream(FOLDER + name + ".txt")) {
            if (in == null) {
                Log.logger.debug("no outline " + name);
                return new Point32[0];
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming first stops leading blanks making an empty first part: "  1 2 3" splits
                // to three numbers. An empty line splits to one empty part and is skipped.
                String[] parts = line.trim().split("\\s+");
                // Columns past the third are ignored; shorter lines are skipped.
                if (parts.length >= 3) {
                    try {
                        points.add(new Point32(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]),
                                Float.parseFloat(parts[2])));
                    } catch (NumberFormatException e) {
                        // not a corner line
                    }
                }
            }
        } catch (IOException e) {
            // On a read error the corners read so far are still returned.
            Log.logger.debug(Log.stackTrace(e));
        }
        // Trailing corners that don't make a whole triangle are dropped: 8 corners keep 6.
        int whole = points.size() - points.size() % 3;
        return points.subList(0, whole).toArray(new Point32[0]);
    }

    /**
     * @param triangles the corners of the triangles (three a triangle)
     * @param appearance how the shape looks
     * @return the shape (without geometry when there are no triangles)
     */
    public static Shape3D createShape(Point32[] triangles, Appearance appearance) {
        Shape3D shape = new Shape3D();
        // A Java3D TriangleArray needs a vertex count that is a multiple of three; fewer than
        // three corners leave the shape without geometry.
        if (triangles != null && triangles.length >= 3) {
            TriangleArray array = new TriangleArray(triangles.length, GeometryArray.COORDINATES);
            array.setCoordinates(0, triangles);
            shape.setGeometry(array);
        }
        shape.setAppearance(appearance);
        return shape;
    }

    /** @return {@code lines} with {@code more} added */
    public static List<String> append(List<String> lines, List<String> more) {
        // Changes and returns the list it is given, so that list must be modifiable.
        lines.addAll(more);
        return lines;
    }

    /** @return the text as lines */
    public static List<String> wrap(String text) {
        // \R splits on any line break, \r\n included. The copy makes a list that can grow, unlike
        // Arrays.asList.
        return new ArrayList<>(java.util.Arrays.asList(text.split("\\R")));
    }

    /** Gives {@code shape} the geometry in {@code meshData} (a Java3D geometry, or a shape whose geometry is taken). */
    public static void attach(Shape3D shape, Object meshData) {
        // Anything else, or a shape without geometry, leaves the shape's geometry as it was.
        if (meshData instanceof org.jogamp.java3d.Geometry) {
            shape.setGeometry((org.jogamp.java3d.Geometry) meshData);
        } else if (meshData instanceof Shape3D && ((Shape3D) meshData).getGeometry() != null) {
            shape.setGeometry(((Shape3D) meshData).getGeometry());
        }
    }

    /** the number of points a circle's outline is drawn with */
    private static final int CIRCLE_POINTS = 32;

    /**
     * @param points the outline's points
     * @param name the outline's name, or null
     * @return the outline through the points
     */
    public static ShapeHandle fromPoints(List<? extends org.jogamp.vecmath.Tuple3f> points, String name) {
        ShapeHandle outline = new ShapeHandle(name);
        // One vertex per point, in the points' order.
        outline.vertices = new geometry.Point3[points.size()];
        for (int i = 0; i < points.size(); i++) {
            org.jogamp.vecmath.Tuple3f p = points.get(i);
            outline.vertices[i] = new geometry.Point3(p.x, p.y, p.z);
        }
        // Called once the vertices are set.
        outline.update();
        return outline;
    }

    /** @return the outline joining two rectangles ({@link #box}): the first's corners, then the second's */
    public static ShapeHandle joinBoxes(Mesh frame1, double width1, double height1, Mesh frame2, double width2,
            double height2, boolean named) {
        // The second rectangle's corners come after the first's, so its vertex indices start at
        // the first's corner count.
        List<Point32> points = new ArrayList<>(frame1.getCorners(0.0, 0.0, 0.0, width1, height1));
        points.addAll(frame2.getCorners(0.0, 0.0, 0.0, width2, height2));
        return fromPoints(points, null);
    }

    /** @return the outline joining two circles ({@link #cylinder}): the first's points, then the second's */
    public static ShapeHandle joinCylinders(Mesh frame1, double radius1, Mesh frame2, double radius2,
            boolean named) {
        List<Point32> points = new ArrayList<>();
        // Each circle has 32 points, so the second circle's points start at index 32.
        points.addAll(java.util.Arrays.asList(Geometry2.circlePoints(frame1, radius1, CIRCLE_POINTS)));
        points.addAll(java.util.Arrays.asList(Geometry2.circlePoints(frame2, radius2, CIRCLE_POINTS)));
        return fromPoints(points, null);
    }

    /**
     * @return a branch that places the triangles of {@code shape} by {@code transform}, drawn with {@code look}
     */
    public static org.jogamp.java3d.TransformGroup build(ShapeHandle shape, org.jogamp.vecmath.Matrix4d transform,
            Appearance look, boolean pickable, Object userData) {
        org.jogamp.java3d.TransformGroup group = TransformFactory.create(transform, false);
        List<Point32> triangles = new ArrayList<>();
        // Without vertices or face groups the branch holds a shape with no geometry.
        if (shape != null && shape.vertices != null && shape.faceGroups != null) {
            for (FaceGroup faces : shape.faceGroups) {
                for (Face face : faces.getFaces()) {
                    List<Integer> at = face.getVertexIndices();
                    // Each face is cut into a fan from its first index: n indices give n-2
                    // triangles, [a,b,c,d] giving (a,b,c) and (a,c,d). Faces with fewer than three
                    // indices add nothing.
                    for (int k = 1; k + 1 < at.size(); k++) {
                        for (int index : new int[] {at.get(0), at.get(k), at.get(k + 1)}) {
                            triangles.add(new Point32(shape.vertices[index]));
                        }
                    }
                }
            }
        }
        Shape3D node = createShape(triangles.toArray(new Point32[0]), look);
        node.setPickable(pickable);
        node.setUserData(userData);
        group.addChild(node);
        return group;
    }
}
