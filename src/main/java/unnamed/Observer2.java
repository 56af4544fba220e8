package unnamed;

import java.util.function.Predicate;

/**
 * Something of the scene that takes in part of the space (a tool's volume, an observed region): it lets through
 * the records of the samples inside it.
 */
public interface Observer2 extends Predicate<LineRecord> {

    /**
     * @param scene the scene node the point is given in, or null (the world)
     * @return whether the point is inside
     */
    boolean contains(double x, double y, double z, Config scene);

    /** @return whether the observer takes what {@code matcher} picks out */
    boolean accepts(Predicate<org.jogamp.vecmath.Tuple3d> matcher);

    @Override
    default boolean test(LineRecord record) {
        return contains(record.getX(), record.getY(), record.getZ(), null);
    }

    /** @return a matcher of the points inside the bounds of {@code model} (given in {@code scene}) */
    static Predicate<org.jogamp.vecmath.Tuple3d> matcherFor(AuxiliaryData model, Config scene) {
        return p -> AuxiliaryData.isValid(model) && model.contains(p);
    }
}
