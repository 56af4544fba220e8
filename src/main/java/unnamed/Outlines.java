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
        if (name == null || name.isEmpty()) {
            return new Point32[0];
        }
        List<Point32> points = new ArrayList<>();
        try (InputStream in = Outlines.class.getResourceAsStream(FOLDER + name + ".txt")) {
            if (in == null) {
                Log.logger.debug("no outline " + name);
                return new Point32[0];
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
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
            Log.logger.debug(Log.stackTrace(e));
        }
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
        if (triangles != null && triangles.length >= 3) {
            TriangleArray array = new TriangleArray(triangles.length, GeometryArray.COORDINATES);
            array.setCoordinates(0, triangles);
            shape.setGeometry(array);
        }
        shape.setAppearance(appearance);
        return shape;
    }
}
