package unnamed;

import geometry.Ray3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3f;

/**
 * A line of the scene (a cable, a pipe) held by a layer: its points, open or closed, with a radius, a description,
 * the frame its points are given in, and whether it is on.
 */
public class Sensor extends ActiveState {

    private final List<Point3f> points = new ArrayList<>();
    private boolean closed;
    private boolean enabled = true;
    private double radius;
    private String description = "";
    /**
     * A frame whose apply does nothing; the field is never reassigned here, so points(true) and
     * getRadius(true) always have a frame.
     */
    private Action3 reference = new Action3() {
        @Override
        public void apply(AppContext6.Point3 point, float x, float y) {
        }
    };

    /**
     * @param name the line's name
     */
    public Sensor(String name) {
        super(name, (byte) 0);
    }

    /** @return the layer holding the line, or null */
    public Layer getLayer() {
        return getParent();
    }

    /** @return whether the line is on (reports leave out the lines that are off) */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param world whether the points are wanted in the world (otherwise in the line's frame)
     * @return the points of the line
     */
    public List<Tuple3f> points(boolean world) {
        List<Tuple3f> result = new ArrayList<>();
        // The frame is resolved once per call, not once per point; without it the copies stay in
        // the line's own frame.
        Ray3 frame = world ? reference.resolve(true) : null;
        for (Point3f p : points) {
            // Each point is copied, so transforming or changing the returned list never moves the
            // stored points.
            Point3f q = new Point3f(p);
            if (frame != null) {
                frame.transform(q);
            }
            result.add(q);
        }
        return result;
    }

    /** @return whether the last point joins the first */
    public boolean isClosed() {
        return closed;
    }

    /** @return the description of the line */
    public String getDescription() {
        return description;
    }

    /** @return the frame the line's points are given in */
    public Action3 getReference() {
        return reference;
    }

    /**
     * @param world whether the radius is wanted in the world (scaled by the line's frame)
     * @return the radius of the line
     */
    public double getRadius(boolean world) {
        // In the world the radius is multiplied by the frame's scale; for example radius 2 under
        // scale 1.5 gives 3.
        return world ? radius * reference.resolve(true).getScale() : radius;
    }

    /** @return the length of the line along its points (back to the first when it is closed) */
    public double getRatio() {
        double length = 0;
        // Adds the segments between consecutive points; fewer than two points give 0.
        for (int i = 1; i < points.size(); i++) {
            length += points.get(i - 1).distance(points.get(i));
        }
        // Two points are not closed back, since that would count the one segment twice; a unit
        // square of 4 points gives 3 open and 4 closed.
        if (closed && points.size() > 2) {
            length += points.get(points.size() - 1).distance(points.get(0));
        }
        return length;
    }

    /** @return the number of the line's points */
    public int getCount() {
        return points.size();
    }


    // ---- as the line the automatic build (LayoutBuilder2) turns a fitted cylinder into ----

    public Sensor(AppContext7 context, PackageBase pkg) {
        // Made with no name; init then ties the line to the context and the package.
        this((String) null);
        init(context, pkg);
    }

    /** Sets the line's points and its radius. */
    public void setPoints(List<? extends org.jogamp.vecmath.Tuple3d> newPoints, float radius) {
        // The points are replaced, not appended to.
        points.clear();
        for (org.jogamp.vecmath.Tuple3d p : newPoints) {
            // The coordinates are narrowed from double to float, so precision beyond float is
            // lost.
            points.add(new Point3f((float) p.x, (float) p.y, (float) p.z));
        }
        this.radius = radius;
    }

    /** Makes the line ready once its points are set. */
    public void initialize() {
        refresh();
    }

    /** @param closed whether the last point joins the first */
    public void setClosed(boolean closed) {
        this.closed = closed;
    }
}
