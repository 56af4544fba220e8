package unnamed;

import java.util.function.Consumer;

/**
 * Follows the constraint editing of a {@link SphereItem}: holds the radius edited, hands a new radius or box to the
 * item and, when the constraints change, hands the radius again.
 */
public class ConstraintListener implements ChangeListener2 {

    private final SphereItem item;
    private final Consumer<Double> radiusFunc;
    private double value;

    public ConstraintListener(SphereItem item, Consumer<Double> radiusFunc, Consumer<BoxShapeBase> boundFunc) {
        this.item = item;
        this.radiusFunc = radiusFunc;
    }

    public double getValue() {
        return value;
    }

    /** Keeps {@code value} as the radius and hands it to the item. */
    public void setValue(double value) {
        // The value is stored before it is handed on, so a consumer calling getValue already sees
        // it.
        this.value = value;
        radiusFunc.accept(value);
    }

    @Override
    public void constraintChanged(ConstraintEventData data) {
        // After a constraint change the item's own radius is re-read and handed on, so value
        // follows the item.
        setValue(item.getRadius(false));
    }
}
