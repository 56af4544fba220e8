package unnamed;

/**
 * A unit of a kind of quantity with its size in the base unit of that kind (square metres, cubic metres,
 * radians, seconds).
 */
public interface MeasureUnit {

    /** @return what the unit measures */
    QuantityKind getKind();

    /** @return the size of the unit in the base unit of its kind */
    double getFactor();
}
