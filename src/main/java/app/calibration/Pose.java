package app.calibration;

import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Vector3d;

import geometry.Transform;
import unnamed.AngleConverter;

/** A camera pose found by matching a frame: the calibration image it matched, how well, and the transform. */
public class Pose {

    private final Transform transform;
    /**
     * Stays -1 for a pose built from a transform alone, so it names no calibration image.
     */
    private int id = -1;
    private int score;

    public Pose(Transform transform) {
        // Kept in a new Transform filled by set, not in the caller's object.
        this.transform = new Transform();
        this.transform.set(transform);
    }

    Pose(int id, int score, Transform transform) {
        this(transform);
        this.id = id;
        this.score = score;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** @return the number of matches that agree with the pose */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * @param minScore the fewest agreeing matches a valid pose has
     * @param id the calibration image the pose must have matched, or -1 for any
     * @return whether the pose is found well enough
     */
    public boolean isValid(int minScore, int id) {
        // An id below 0 skips the image check, leaving only the score.
        return score >= minScore && (id < 0 || this.id == id);
    }

    /** @return a copy of the pose's transform */
    public Transform toTransform() {
        Transform copy = new Transform();
        copy.set(transform);
        return copy;
    }

    /** @return the rotation (Euler angles, degrees) and translation of the pose */
    public String describe() {
        // Euler angles come back in radians and are shown in degrees.
        double[] angles = AngleConverter.toEulerAngles(transform);
        Vector3d t = new Vector3d();
        transform.get(t);
        return String.format("rotation %.3f %.3f %.3f, translation %.4f %.4f %.4f", Math.toDegrees(angles[0]),
                Math.toDegrees(angles[1]), Math.toDegrees(angles[2]), t.x, t.y, t.z);
    }

    /** @return the mean of two transforms: half-way rotation and mean translation */
    public static Transform combine(Transform a, Transform b) {
        Quat4d qa = new Quat4d();
        Quat4d qb = new Quat4d();
        a.get(qa);
        b.get(qb);
        // Half-way quaternion interpolation between the two rotations.
        qa.interpolate(qb, 0.5);
        Vector3d ta = new Vector3d();
        Vector3d tb = new Vector3d();
        a.get(ta);
        b.get(tb);
        ta.interpolate(tb, 0.5);
        Transform result = new Transform();
        // Scale 1: any scale in the inputs is not carried over.
        result.set(qa, ta, 1);
        return result;
    }
}
