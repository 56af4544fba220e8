package unnamed;

import java.util.function.Predicate;

/**
 * Something of the scene that takes in part of the space (a tool's volume, an observed region): it lets through
 * the records of the samples inside it.
 */
public interface Observer2 extends Predicate<LineRecord> {

    /** @return the box that holds the corners of {@code box} moved by {@code transform} (empty for an empty box) */
    static AuxiliaryData place(AuxiliaryData box, org.jogamp.vecmath.Matrix4d transform) {
        AuxiliaryData placed = new AuxiliaryData();
        // An invalid box gives an empty box rather than transformed corners.
        if (AuxiliaryData.isValid(box)) {
            for (geometry.Vertex corner : box.getCorners()) {
                // All eight corners are moved, not just the min and max ones, so a rotated box
                // still lies inside the result.
                org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(corner);
                transform.transform(p);
                placed.extend(p);
            }
        }
        return placed;
    }

    /**
     * @param scene the scene node the point is given in, or null (the world)
     * @return whether the point is inside
     */
    boolean contains(double x, double y, double z, Config scene);

    /** @return whether the observer takes what {@code matcher} picks out */
    boolean accepts(Predicate<org.jogamp.vecmath.Tuple3d> matcher);

    @Override
    default boolean test(LineRecord record) {
        // Records are tested in world coordinates, which is why the scene is null.
        return contains(record.getX(), record.getY(), record.getZ(), null);
    }

    /** @return a matcher of the points inside the bounds of {@code model} (given in {@code scene}) */
    static Predicate<org.jogamp.vecmath.Tuple3d> matcherFor(AuxiliaryData model, Config scene) {
        // The model's validity is checked on every test, not once when the matcher is made.
        return p -> AuxiliaryData.isValid(model) && model.contains(p);
    }
}
