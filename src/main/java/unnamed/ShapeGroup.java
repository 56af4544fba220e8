package unnamed;

import geometry.Account;
import geometry.Plane;
import geometry.Vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The paths of a shape, each a list of vertices under a key (the outline, the handles, ...). They are given in the
 * shape's own frame and read placed by a pose.
 */
public class ShapeGroup {

    /**
     * Insertion order is kept, so the first path is the one added first.
     */
    private final Map<String, List<Vertex>> paths = new LinkedHashMap<>();

    /**
     * @param key the key of a path
     * @param state the pose that places the shape, or null for its own frame
     * @return copies of the vertices of the path, placed by the pose (empty when there is no such path)
     */
    public List<Vertex> getPoints(String key, Account state) {
        List<Vertex> path = paths.get(key);
        if (path == null) {
            return Collections.emptyList();
        }
        List<Vertex> result = new ArrayList<>(path.size());
        for (Vertex v : path) {
            // Copies are placed, so applying the pose never moves the stored vertices.
            Vertex p = new Vertex(v);
            if (state != null) {
                state.transform(p);
            }
            result.add(p);
        }
        return result;
    }

    /**
     * @param key the key of a path
     * @param index the index of a segment of the path (from vertex {@code index} to the next)
     * @param state the pose that places the shape, or null for its own frame
     * @return the unit direction of the segment, or null when there is no such segment or it has no length
     */
    public Plane getDirection(String key, int index, Account state) {
        List<Vertex> points = getPoints(key, state);
        // A segment needs its end vertex, so the last index and beyond give null; for example 3
        // vertices allow indexes 0 and 1.
        if (index < 0 || index + 1 >= points.size()) {
            return null;
        }
        Plane d = new Plane();
        d.sub(points.get(index + 1), points.get(index));
        // Two equal vertices have no direction, and normalizing a zero vector would give NaN
        // components.
        if (d.lengthSquared() == 0) {
            return null;
        }
        d.normalize();
        return d;
    }

    /** Moves vertex {@code index} of the group's points (the first list of points it keeps) to {@code position}. */
    public void setVertex(int index, org.jogamp.vecmath.Tuple3d position) {
        // Only the first path is looked at; an index outside it changes nothing, and the vertex is
        // changed in place, so later getPoints calls see it.
        for (List<Vertex> list : paths.values()) {
            if (index >= 0 && index < list.size()) {
                list.get(index).set((float) position.x, (float) position.y, (float) position.z);
            }
            return;
        }
    }
}
