package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The solid of a box part: a box in a frame ({@link #setBounds}) with sides that may be left open, its distance to
 * points, where rays hit it and its faces in a view.
 */
public class BoxShape extends BoxShapeBase {

    /**
     * @param owner the item the box is the solid of
     * @param context the context the box is worked in, or null
     * @param pkg the package it belongs to
     * @param part the part it is the solid of
     */
    public BoxShape(DeviceInfo owner, AppContext7 context, PackageBase pkg, DeviceInfo part) {
        // The box starts with zero sizes on a fresh frame until setBounds gives it its size.
        super(new Mesh(), pkg, 0.0, 0.0, 0.0);
        init(context, pkg);
    }

    private double[] half() {
        // Half sizes in the order of the local x, y and z axes.
        return new double[] {getWidth(false) / 2.0, getDepth(false) / 2.0, getHeight(false) / 2.0};
    }

    /** @return the distance of (x, y, z) to the box's surface, negative inside */
    @Override
    public double signedDistance(double x, double y, double z) {
        Vector3d local = getFrame().toLocal(new Point3d(x, y, z));
        double[] h = half();
        // Each axis's excess over the half size: with half sizes 1, 1, 1, (2, 0, 0) gives 1
        // outside, and (0.5, 0, 0) gives -0.5, the largest excess.
        double dx = Math.abs(local.x) - h[0];
        double dy = Math.abs(local.y) - h[1];
        double dz = Math.abs(local.z) - h[2];
        double outside = Math.sqrt(Math.pow(Math.max(dx, 0), 2) + Math.pow(Math.max(dy, 0), 2)
                + Math.pow(Math.max(dz, 0), 2));
        return outside + Math.min(Math.max(dx, Math.max(dy, dz)), 0.0);
    }

    /** @return where the ray first meets the box (its point in {@code x, y, z}), or null */
    @Override
    public PickResult intersect(Tuple3d from, Tuple3d direction) {
        Mesh frame = getFrame();
        Vector3d o = frame.toLocal(from);
        Vector3d d = frame.toLocal(direction.x, direction.y, direction.z);
        double[] h = half();
        double[] origin = {o.x, o.y, o.z};
        double[] dir = {d.x, d.y, d.z};
        // Near starts at 0, so hits behind the ray's start are dropped and a start inside the box
        // hits at t = 0.
        double near = 0.0;
        double far = Double.POSITIVE_INFINITY;
        for (int axis = 0; axis < 3; axis++) {
            // A ray parallel to a pair of faces misses unless it starts between them.
            if (Math.abs(dir[axis]) < 1.0E-12) {
                if (Math.abs(origin[axis]) > h[axis]) {
                    return null;
                }
                continue;
            }
            double t0 = (-h[axis] - origin[axis]) / dir[axis];
            double t1 = (h[axis] - origin[axis]) / dir[axis];
            near = Math.max(near, Math.min(t0, t1));
            far = Math.min(far, Math.max(t0, t1));
        }
        // The slab intervals do not overlap, or the box lies wholly behind the start.
        if (near > far) {
            return null;
        }
        return hitAt(from, direction, near);
    }

    /** @return the box around the box's corners */
    @Override
    public AuxiliaryData getShapeBounds() {
        AuxiliaryData box = new AuxiliaryData();
        for (Point3d corner : corners()) {
            box.include(corner);
        }
        return box;
    }

    /** @return the box's closed sides, a quad each */
    @Override
    public Object getDrawables() {
        // Four corner indices per side, in the side order -x, +x, -y, +y, -z, +z that isOpen uses.
        int[][] sides = { {0, 4, 7, 3}, {1, 2, 6, 5}, {0, 1, 5, 4}, {3, 7, 6, 2}, {0, 3, 2, 1}, {4, 5, 6, 7} };
        List<Point3d> corners = corners();
        List<int[]> closed = new ArrayList<>();
        for (int side = 0; side < 6; side++) {
            if (!isOpen(side)) {
                closed.add(sides[side]);
            }
        }
        List<Object> shapes = new ArrayList<>();
        // With every side open no geometry is made and the list is empty.
        if (!closed.isEmpty()) {
            QuadArray quads = new QuadArray(4 * closed.size(), GeometryArray.COORDINATES);
            int i = 0;
            for (int[] side : closed) {
                for (int corner : side) {
                    quads.setCoordinate(i++, corners.get(corner));
                }
            }
            shapes.add(new Shape3D(quads));
        }
        return shapes;
    }

    /** @return the corners: the bottom ones (-x -y, +x -y, +x +y, -x +y), then the top ones in the same order */
    private List<Point3d> corners() {
        Mesh frame = getFrame();
        double[] h = half();
        double[][] xy = { {-1, -1}, {1, -1}, {1, 1}, {-1, 1} };
        List<Point3d> corners = new ArrayList<>();
        // Bottom first, then top, so indices 0 to 3 are the bottom corners and 4 to 7 the top
        // ones.
        for (int level = -1; level <= 1; level += 2) {
            for (double[] c : xy) {
                corners.add(new Point3d(frame.toWorld(c[0] * h[0], c[1] * h[1], level * h[2])));
            }
        }
        return corners;
    }
}
