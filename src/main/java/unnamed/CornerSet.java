/*
 * Holds the two corners A and C of an image page, each as a 3D point and an image pixel, and any
 * of the four may be null. The copy constructor and set build new point objects from another set,
 * while the setters store the caller's objects as given. equals and hashCode compare all four
 * fields, with null equal to null.
 */
package unnamed;

import java.util.Objects;

import Services.Point2;
import Services.Point32;

/** Two corners of an image page, A and C, each an image pixel and the 3D point it stands on. */
public class CornerSet {

    Point32 pointA;
    Point32 pointC;
    Point2 offsetA;
    Point2 offsetC;

    public CornerSet() {
    }

    public CornerSet(CornerSet other) {
        set(other);
    }

    /** Copies the other set's corners. */
    public void set(CornerSet other) {
        // A null corner stays null; otherwise a new point is built from the other set's, so the
        // two sets never hold the same point object.
        pointA = other.pointA == null ? null : new Point32(other.pointA);
        pointC = other.pointC == null ? null : new Point32(other.pointC);
        offsetA = other.offsetA == null ? null : new Point2(other.offsetA);
        offsetC = other.offsetC == null ? null : new Point2(other.offsetC);
    }

    public void clear() {
        pointA = null;
        pointC = null;
        offsetA = null;
        offsetC = null;
    }

    /**
     * Stores the given object itself, so the caller's later changes to it show in this set.
     */
    public void setPointA(Point32 point) {
        pointA = point;
    }

    public void setPointC(Point32 point) {
        pointC = point;
    }

    public void setOffsetA(Point2 offset) {
        offsetA = offset;
    }

    public void setOffsetC(Point2 offset) {
        offsetC = offset;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CornerSet))
            return false;
        CornerSet c = (CornerSet) o;
        return Objects.equals(pointA, c.pointA) && Objects.equals(pointC, c.pointC)
                && Objects.equals(offsetA, c.offsetA) && Objects.equals(offsetC, c.offsetC);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pointA, pointC, offsetA, offsetC);
    }
}
