package unnamed;

import geometry.Vector3d;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/**
 * The plane a set of points lies in: its centre and its normal.
 */
public class Intersection {

    public final Vector3d center;
    public final Vector3d normal;

    public Intersection(Vector3d center, Vector3d normal) {
        this.center = center;
        this.normal = normal;
    }

    /** Where a surface was met: its point, its normal there and how far it is from the point searched from. */
    public Services.Vector3 hitPoint;
    public Services.Vector3d hitNormal;
    public double hitDistance;

    /**
     * Finds the surface nearest a point: rays from the point along the six axis directions are cast at each
     * object of the package's layers, the nearest hit within {@code radius} counts.
     *
     * @return the hit, its normal facing the point, or null when no surface is that near
     */
    public static Intersection find(Tuple3d point, PackageBase pkg, double radius, Object scene, int maxHits,
            Object skip, boolean backFaces, int layer, boolean visibleOnly, boolean pickableOnly) {
        // With no package there is nothing to hit, and the answer is null.
        if (pkg == null) {
            return null;
        }
        List<ActiveState> states = new ArrayList<>();
        // The states of all layers are gathered first, so later layers can't change the search
        // while it runs.
        for (Layer each : pkg.getFolder().getLayers()) {
            each.forEachState(states::add);
        }
        Intersection best = null;
        for (ActiveState item : states) {
            // The item to skip is compared by identity.
            if (item == skip) {
                continue;
            }
            for (int a = 0; a < 6; a++) {
                // For a from 0 to 5 the rays point along +x, -x, +y, -y, +z and -z.
                Vector3d d = new Vector3d(a == 0 ? 1 : a == 1 ? -1 : 0, a == 2 ? 1 : a == 3 ? -1 : 0,
                        a == 4 ? 1 : a == 5 ? -1 : 0);
                // A null result means the ray misses this item.
                PickResult hit = item.intersect(point, d);
                if (hit == null) {
                    continue;
                }
                Services.Vector3 at = new Services.Vector3(hit.x, hit.y, hit.z);
                double distance = new org.jogamp.vecmath.Point3d(point).distance(new org.jogamp.vecmath.Point3d(at));
                // The radius is inclusive. On a tie the hit found first stays, because the
                // comparison is strict.
                if (distance <= radius && (best == null || distance < best.hitDistance)) {
                    // The normal is the reverse of the ray, so it faces back toward the point; it
                    // is not the surface's own normal.
                    best = new Intersection(new Vector3d(at), new Vector3d(-d.x, -d.y, -d.z));
                    best.hitPoint = at;
                    best.hitNormal = new Services.Vector3d(-d.x, -d.y, -d.z);
                    best.hitDistance = distance;
                }
            }
        }
        return best;
    }

    /**
     * Fits the plane of the points (the direction they spread along least is its normal).
     *
     * @param points the points ({@link Tuple3d}s; others are skipped)
     * @param minCount the fewest points a fit takes
     * @param orient whether the normal is turned to point along the positive z side
     * @return the plane, or null when there are too few points
     */
    public static Intersection fit(List<?> points, int minCount, boolean orient) {
        List<Tuple3d> list = new ArrayList<>();
        if (points != null) {
            for (Object p : points) {
                if (p instanceof Tuple3d) {
                    list.add((Tuple3d) p);
                }
            }
        }
        // Three points are the fewest that fix a plane, so a minCount below 3 is raised to 3.
        if (list.size() < Math.max(3, minCount)) {
            return null;
        }
        double[] c = PlaneFitter.centroid(list);
        Vector3d n = PlaneFitter.dominant(PlaneFitter.covariance(list, c), true);
        // Only a negative z is flipped; a normal lying in the xy plane keeps its direction.
        if (orient && n.z < 0) {
            n.negate();
        }
        return new Intersection(new Vector3d(c[0], c[1], c[2]), n);
    }

    /** the rms distance of the points a plane was solved from ({@link #solve}) to the plane */
    public double error;

    /**
     * Fits a plane to points of floats or doubles ({@link #fit}) and keeps how far they lie from it.
     *
     * @return the plane, or null when there are too few points
     */
    public static Intersection solve(List<?> points, int minCount, boolean orient) {
        List<Tuple3d> list = new ArrayList<>();
        // Unlike fit, this needs a list that is not null.
        for (Object p : points) {
            if (p instanceof org.jogamp.vecmath.Tuple3f) {
                // Float points are turned into new double points; the list passed in is left as it
                // is.
                list.add(new org.jogamp.vecmath.Point3d((org.jogamp.vecmath.Tuple3f) p));
            } else if (p instanceof Tuple3d) {
                list.add((Tuple3d) p);
            }
        }
        Intersection plane = fit(list, minCount, orient);
        if (plane != null) {
            double sum = 0.0;
            for (Tuple3d p : list) {
                // The dot product with the normal is the point's signed distance to the plane when
                // the normal has unit length.
                double d = (p.x - plane.center.x) * plane.normal.x + (p.y - plane.center.y) * plane.normal.y
                        + (p.z - plane.center.z) * plane.normal.z;
                sum += d * d;
            }
            // Distances 1, -1, 0 and 0 give sqrt(2 / 4), about 0.707. A plane comes only from at
            // least 3 points, so this never divides by zero.
            plane.error = Math.sqrt(sum / list.size());
        }
        return plane;
    }
}
