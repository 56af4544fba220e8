package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Plane;
import geometry.Point3;

/**
 * The geometry of a sphere (containment, ray hits, box relations) and, as an instance, the cut of a sphere: the
 * directions it is sampled in and the parts kept and taken away.
 */
public class SphereMath extends Clock2 {

    private final List<CutRegion> boxes = new ArrayList<>();
    private final List<Part> inner = new ArrayList<>();
    private final List<Part> outer = new ArrayList<>();

    public static boolean containsPoint(double cx, double cy, double cz, double r, double x, double y, double z) {
        double dx = x - cx, dy = y - cy, dz = z - cz;
        // Compares squared distances, so no square root is needed. A point exactly on the surface
        // counts as inside.
        return dx * dx + dy * dy + dz * dz <= r * r;
    }

    /** @return the nearest hit ahead of {@code origin} along {@code dir}, or null */
    public static PickResult intersectRay(Point3 origin, Plane dir, Point3 center, double r) {
        // A zero-length direction gives no ray. Otherwise the direction is normalised, so t below
        // is a distance along the ray.
        double len = dir.length();
        if (len == 0.0) {
            return null;
        }
        double dx = dir.x / len, dy = dir.y / len, dz = dir.z / len;
        double ox = origin.x - center.x, oy = origin.y - center.y, oz = origin.z - center.z;
        // With a unit direction the equation is t² + 2bt + c = 0, with roots -b ± √(b² − c). A
        // negative discriminant means the ray misses.
        double b = ox * dx + oy * dy + oz * dz;
        double c = ox * ox + oy * oy + oz * oz - r * r;
        double disc = b * b - c;
        if (disc < 0.0) {
            return null;
        }
        double sq = Math.sqrt(disc);
        // Takes the nearer root when it lies ahead. Otherwise it takes the far root, the exit
        // point when the origin is inside the sphere. For an origin at the centre with r = 2: b =
        // 0 and c = -4, the roots are -2 and 2, and t = 2.
        double t = -b - sq >= 0.0 ? -b - sq : -b + sq;
        // Both roots are negative, so the whole sphere lies behind the origin.
        if (t < 0.0) {
            return null;
        }
        PickResult hit = new PickResult(true, true);
        hit.x = (float) (origin.x + t * dx);
        hit.y = (float) (origin.y + t * dy);
        hit.z = (float) (origin.z + t * dz);
        return hit;
    }

    private static double boxDistance2(AuxiliaryData box, double x, double y, double z) {
        Services.Vector3 min = box.getMin();
        Services.Vector3 max = box.getMax();
        // Per axis, this is the point's distance outside the box's interval, and 0 when the point
        // is within it. A point inside the box therefore gives 0.
        double dx = Math.max(Math.max(min.x - x, 0.0), x - max.x);
        double dy = Math.max(Math.max(min.y - y, 0.0), y - max.y);
        double dz = Math.max(Math.max(min.z - z, 0.0), z - max.z);
        return dx * dx + dy * dy + dz * dz;
    }

    /** @return whether the sphere and the box meet */
    public static boolean containsBounds(AuxiliaryData box, double cx, double cy, double cz, double r) {
        // An invalid box never meets the sphere. A box touching the sphere at exactly distance r
        // counts as meeting it.
        return AuxiliaryData.isValid(box) && boxDistance2(box, cx, cy, cz) <= r * r;
    }

    /** @return where the box stands to the sphere: inside it, across its surface or outside it */
    public static Containment classify(double cx, double cy, double cz, double r, AuxiliaryData box) {
        // A box that does not meet the sphere is excluded. A box with one corner outside the
        // sphere is partial. If all eight corners are inside, the whole box is inside, because a
        // sphere is convex.
        if (!containsBounds(box, cx, cy, cz, r)) {
            return Containment.EXCLUDED;
        }
        for (geometry.Vertex corner : box.getCorners()) {
            if (!containsPoint(cx, cy, cz, r, corner.x, corner.y, corner.z)) {
                return Containment.PARTIALLY;
            }
        }
        return Containment.INCLUDED;
    }

    /** @return how many directions a sphere of radius {@code r} is sampled in: more for a larger one */
    public static int sampleCount(double r) {
        // 64 directions per unit of radius, clamped to 8..4096. For example, r = 0.5 gives 32, r ≤
        // 0.125 gives 8, and r ≥ 64 gives 4096. A radius below 1e-3 counts as 1e-3.
        return Math.max(8, Math.min(4096, (int) Math.ceil(64 * Math.max(r, 1e-3))));
    }

    /** @return the points (x, y, z after one another) of the sphere's surface at its sample directions */
    public static double[] sampleDirections(double cx, double cy, double cz, double r) {
        int n = sampleCount(r);
        double[] out = new double[3 * n];
        // The golden angle in radians (about 2.4). Each successive point turns this far around the
        // z axis.
        double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        for (int i = 0; i < n; i++) {
            // z steps evenly through band midpoints from near 1 to near -1, which spaces the
            // points by equal area. For n = 8 and i = 0, z = 0.875.
            double z = 1.0 - 2.0 * (i + 0.5) / n;
            double rho = Math.sqrt(1.0 - z * z);
            double a = golden * i;
            out[3 * i] = cx + r * rho * Math.cos(a);
            out[3 * i + 1] = cy + r * rho * Math.sin(a);
            out[3 * i + 2] = cz + r * z;
        }
        return out;
    }

    public void setSamples(double[] samples) {
    }

    /** Sets what the cut is made of: the boxes it is limited to, the parts kept and those taken away. */
    public void configure(List<CutRegion> boxes, List<Part> inner, List<Part> outer, boolean hit, int pass,
            int sampleCount) {
        // A null boxes list leaves the boxes empty. A null inner or outer list makes addAll throw
        // a NullPointerException.
        this.boxes.clear();
        if (boxes != null) {
            this.boxes.addAll(boxes);
        }
        this.inner.clear();
        this.inner.addAll(inner);
        this.outer.clear();
        this.outer.addAll(outer);
    }
}
