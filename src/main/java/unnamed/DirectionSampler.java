package unnamed;

import geometry.Vector3f;

import java.util.List;

/**
 * Directions to try when searching a shape's axis: around a given direction, or over the whole sphere.
 */
public final class DirectionSampler {

    /** directions closer than this (cosine) count as the same */
    private static final double SAME = Math.cos(Math.toRadians(1.0));

    private DirectionSampler() {
    }

    /**
     * Adds a unit copy of {@code dir} unless the list holds one like it.
     *
     * @param eitherWay whether the opposite direction counts as the same
     */
    public static void addUnique(Vector3f dir, List<Vector3f> list, boolean eitherWay) {
        // A null or zero-length vector cannot be normalized, so it is ignored.
        if (dir == null || dir.lengthSquared() == 0) {
            return;
        }
        Vector3f unit = new Vector3f(dir);
        unit.normalize();
        for (Vector3f d : list) {
            // unit already has length one, so only d's length has to be divided out.
            double cos = d.dot(unit) / d.length();
            // A direction within 1° counts as a duplicate. With eitherWay, one within 1° of the
            // opposite direction also counts.
            if (cos > SAME || (eitherWay && cos < -SAME)) {
                return;
            }
        }
        list.add(unit);
    }

    /**
     * @param rings the number of cones around {@code around} (or of latitude rings of the sphere when it is null)
     * @param maxAngle the widest cone's half angle, in radians
     * @param withCenter whether {@code around} itself is listed first
     * @return unit directions, eight on each ring
     */
    public static Vector3f[] spread(int rings, Vector3f around, double maxAngle, boolean withCenter) {
        // With no centre direction the axis is +z and widest is 90°, so the rings reach the
        // equator of the upper hemisphere only.
        Vector3f axis = around != null ? new Vector3f(around) : new Vector3f(0.0F, 0.0F, 1.0F);
        axis.normalize();
        double widest = around != null ? maxAngle : Math.PI / 2.0;
        Vector3f u = new Vector3f();
        // Crossing with x, or with y when the axis lies near x, keeps u well away from zero
        // length.
        u.cross(axis, Math.abs(axis.x) < 0.9F ? new Vector3f(1.0F, 0.0F, 0.0F) : new Vector3f(0.0F, 1.0F, 0.0F));
        u.normalize();
        Vector3f v = new Vector3f();
        // axis and u are unit vectors and perpendicular, so v is a unit vector too and the frame
        // is complete.
        v.cross(axis, u);
        // Fewer than one ring counts as one ring.
        int count = rings < 1 ? 1 : rings;
        // For example, 3 rings with the centre give 1 + 8·3 = 25 directions.
        Vector3f[] result = new Vector3f[(withCenter ? 1 : 0) + 8 * count];
        int k = 0;
        if (withCenter) {
            result[k++] = new Vector3f(axis);
        }
        for (int ring = 1; ring <= count; ring++) {
            // Rings are evenly spaced up to widest, and the first ring is already tilted. For
            // example, widest 30° with 3 rings gives 10°, 20° and 30°.
            double tilt = widest * ring / count;
            for (int step = 0; step < 8; step++) {
                // This makes eight steps of 45° around the axis.
                double turn = 2.0 * Math.PI * step / 8.0;
                double s = Math.sin(tilt);
                result[k++] = new Vector3f((float) (Math.cos(tilt) * axis.x + s * (Math.cos(turn) * u.x + Math.sin(turn) * v.x)),
                        (float) (Math.cos(tilt) * axis.y + s * (Math.cos(turn) * u.y + Math.sin(turn) * v.y)),
                        (float) (Math.cos(tilt) * axis.z + s * (Math.cos(turn) * u.z + Math.sin(turn) * v.z)));
            }
        }
        return result;
    }
}
