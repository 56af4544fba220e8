package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.utils.geometry.GeometryInfo;

/**
 * Joins {@link RingSegment}s end to end into one loop and makes the flat shape the loop bounds.
 */
public class LoopBuilder {

    public List<RingSegment> segments = new ArrayList<>();
    private final PackageBase packageBase;

    /** @param packageBase the package the shape belongs to, or null */
    public LoopBuilder(PackageBase packageBase) {
        this.packageBase = packageBase;
    }

    /**
     * @param closed join the loop's last point to its first
     * @param name the shape's name, or null
     * @param appearance how the shape is drawn, or null for Java3D's default
     * @param filled draw the face the loop bounds
     * @param outlined draw the loop's line
     * @return the shape, or null when the loop has fewer than three points
     */
    public ActiveState build(boolean closed, String name, org.jogamp.java3d.Appearance appearance, boolean filled,
            boolean outlined) {
        List<Services.Point32> loop = new ArrayList<>();
        for (RingSegment segment : segments) {
            for (Services.Point32 p : segment.points) {
                // Consecutive equal points, such as where one segment ends and the next starts,
                // are kept once.
                if (loop.isEmpty() || !loop.get(loop.size() - 1).equals(p)) {
                    loop.add(p);
                }
            }
        }
        // A loop that returns to its start drops the repeated last point; the outline closes it
        // again later if asked.
        if (loop.size() > 1 && loop.get(0).equals(loop.get(loop.size() - 1))) {
            loop.remove(loop.size() - 1);
        }
        // Fewer than three distinct points bound no face: segments a-b and b-a give a, b, a, then
        // a, b.
        if (loop.size() < 3) {
            return null;
        }
        List<Object> shapes = new ArrayList<>();
        if (filled) {
            GeometryInfo face = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
            face.setCoordinates(loop.toArray(new Services.Point32[0]));
            // One strip holds the whole loop, so the face is a single polygon with no holes.
            face.setStripCounts(new int[] {loop.size()});
            shapes.add(new Shape3D(face.getGeometryArray(), appearance));
        }
        if (outlined) {
            // A closed outline repeats the first point at the end: a 4-point loop draws 5
            // vertices, the last taken by 4 % 4 = 0.
            int count = closed ? loop.size() + 1 : loop.size();
            LineStripArray line = new LineStripArray(count, GeometryArray.COORDINATES, new int[] {count});
            for (int i = 0; i < count; i++) {
                line.setCoordinate(i, loop.get(i % loop.size()));
            }
            shapes.add(new Shape3D(line, appearance));
        }
        // The shape hands out the captured list of built geometries as its drawables.
        ActiveState shape = new ActiveState(name, (byte) 0) {
            @Override
            public Object getDrawables() {
                return shapes;
            }
        };
        shape.init(null, packageBase);
        return shape;
    }
}
