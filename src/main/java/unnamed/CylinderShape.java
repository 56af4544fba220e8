package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleFanArray;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The solid of a round part: a cylinder round the axis from its base to its top ({@link #setAxis}), with ends that
 * may be left open, its distance to points, where rays hit it and its surface in a view.
 */
public class CylinderShape extends CylinderShapeBase {

    /**
     * Both rings use this many points, so the side quad array holds 4 * 32 = 128 coordinates.
     */
    private static final int SEGMENTS = 32;

    /**
     * @param owner the item the cylinder is the solid of
     * @param context the context the cylinder is worked in, or null
     * @param pkg the package it belongs to
     * @param part the part it is the solid of
     */
    public CylinderShape(DeviceInfo owner, AppContext7 context, PackageBase pkg, DeviceInfo part) {
        super(context, pkg);
    }

    /** @return the frame at the base with its z axis along the cylinder's axis */
    private Mesh axisFrame() {
        Mesh frame = new Mesh();
        // The origin is at the base, so in local coordinates the base is z = 0 and the top is z =
        // length. signedDistance, intersect and rings all rely on this.
        frame.setOrigin(getEndPoint(0, true));
        frame.setAxis(getDirection(true), true);
        return frame;
    }

    /** @return the distance of (x, y, z) to the cylinder's surface, negative inside */
    @Override
    public double signedDistance(double x, double y, double z) {
        Vector3d local = axisFrame().toLocal(new Point3d(x, y, z));
        double length = getLength(true);
        // Negative inside the radius.
        double radial = Math.hypot(local.x, local.y) - getThickness(true);
        // Distance beyond the nearer end, negative between the ends. For length 10 and z 3: |3 -
        // 5| - 5 = -3.
        double along = Math.abs(local.z - length / 2.0) - length / 2.0;
        double outside = Math.hypot(Math.max(radial, 0.0), Math.max(along, 0.0));
        // Outside, the Euclidean length of the positive parts. Inside, the larger (least negative)
        // of the two. For radius 2, a point 1 from the axis at z 3 of length 10 gives max(-1, -3)
        // = -1.
        return outside + Math.min(Math.max(radial, along), 0.0);
    }

    /** @return where the ray first meets the cylinder (its side or an end; its point in {@code x, y, z}), or null */
    @Override
    public PickResult intersect(Tuple3d from, Tuple3d direction) {
        Mesh frame = axisFrame();
        Vector3d o = frame.toLocal(from);
        Vector3d d = frame.toLocal(direction.x, direction.y, direction.z);
        double radius = getThickness(true);
        double length = getLength(true);
        double best = Double.POSITIVE_INFINITY;
        // A ray parallel to the axis can only hit an end, so the side is skipped; its quadratic
        // would divide by about zero.
        double a = d.x * d.x + d.y * d.y;
        if (a > 1.0E-12) {
            double b = 2.0 * (o.x * d.x + o.y * d.y);
            double c = o.x * o.x + o.y * o.y - radius * radius;
            double disc = b * b - 4.0 * a * c;
            if (disc >= 0.0) {
                // Both roots are tried. The nearer one may lie behind the start (t < 0) or beyond
                // an end while the farther one still hits the side.
                for (double t : new double[] {(-b - Math.sqrt(disc)) / (2.0 * a), (-b + Math.sqrt(disc)) / (2.0 * a)}) {
                    double z = o.z + t * d.z;
                    if (t >= 0.0 && z >= 0.0 && z <= length) {
                        best = Math.min(best, t);
                    }
                }
            }
        }
        // A ray parallel to the end planes never meets them.
        if (Math.abs(d.z) > 1.0E-12) {
            for (double end : new double[] {0.0, length}) {
                double t = (end - o.z) / d.z;
                // The boundary circle counts as both side and end; taking the minimum gives the
                // same t either way.
                if (t >= 0.0 && Math.hypot(o.x + t * d.x, o.y + t * d.y) <= radius) {
                    best = Math.min(best, t);
                }
            }
        }
        if (best == Double.POSITIVE_INFINITY) {
            return null;
        }
        // best is measured in multiples of direction, which is not normalised here.
        return hitAt(from, direction, best);
    }

    /** @return the box around the cylinder's two end circles */
    @Override
    public AuxiliaryData getShapeBounds() {
        AuxiliaryData box = new AuxiliaryData();
        // Uses the same 32-point rings as the drawing, so the box fits what is drawn.
        for (List<Point3d> ring : rings()) {
            for (Point3d p : ring) {
                box.include(p);
            }
        }
        return box;
    }

    /** @return the cylinder's side (a quad a segment) and its closed ends (a fan each) */
    @Override
    public Object getDrawables() {
        List<List<Point3d>> rings = rings();
        List<Object> shapes = new ArrayList<>();
        QuadArray side = new QuadArray(4 * SEGMENTS, GeometryArray.COORDINATES);
        for (int i = 0; i < SEGMENTS; i++) {
            // Wraps the last segment back to point 0 to close the side.
            int next = (i + 1) % SEGMENTS;
            // The corner order base i, base next, top next, top i sets which way each quad faces.
            side.setCoordinate(4 * i, rings.get(0).get(i));
            side.setCoordinate(4 * i + 1, rings.get(0).get(next));
            side.setCoordinate(4 * i + 2, rings.get(1).get(next));
            side.setCoordinate(4 * i + 3, rings.get(1).get(i));
        }
        shapes.add(new Shape3D(side));
        for (int end = 0; end < 2; end++) {
            if (hasCap(end)) {
                // A single fan from ring point 0 with no centre point; this works because the ring
                // is convex.
                TriangleFanArray cap = new TriangleFanArray(SEGMENTS, GeometryArray.COORDINATES,
                        new int[] {SEGMENTS});
                for (int i = 0; i < SEGMENTS; i++) {
                    // The base is walked in reverse, so its face points the other way to the top's
                    // and both face outwards.
                    cap.setCoordinate(i, rings.get(end).get(end == 0 ? SEGMENTS - 1 - i : i));
                }
                shapes.add(new Shape3D(cap));
            }
        }
        return shapes;
    }

    /** @return the circles round the base and the top */
    private List<List<Point3d>> rings() {
        Mesh frame = axisFrame();
        double radius = getThickness(true);
        List<List<Point3d>> rings = new ArrayList<>();
        for (double z : new double[] {0.0, getLength(true)}) {
            List<Point3d> ring = new ArrayList<>();
            for (int i = 0; i < SEGMENTS; i++) {
                double angle = 2.0 * Math.PI * i / SEGMENTS;
                ring.add(new Point3d(frame.toWorld(radius * Math.cos(angle), radius * Math.sin(angle), z)));
            }
            rings.add(ring);
        }
        return rings;
    }
}
