package unnamed;

import java.util.function.Consumer;

/**
 * Follows the constraint editing of a {@link SphereItem}: holds the radius edited, hands a new radius or box to the
 * item and, when the constraints change, hands the radius again.
 */
public class ConstraintListener implements ChangeListener2 {

    private final SphereItem item;
    private final Consumer<Double> radiusFunc;
    private final Consumer<BoxShapeBase> boundFunc;
    private double value;

    public ConstraintListener(SphereItem item, Consumer<Double> radiusFunc, Consumer<BoxShapeBase> boundFunc) {
        this.item = item;
        this.radiusFunc = radiusFunc;
        this.boundFunc = boundFunc;
    }

    public double getValue() {
        return value;
    }

    /** Keeps {@code value} as the radius and hands it to the item. */
    public void setValue(double value) {
        this.value = value;
        radiusFunc.accept(value);
    }

    /** Hands a box to the item, which fits its bounds to it. */
    public void setBounds(BoxShapeBase box) {
        boundFunc.accept(box);
    }

    @Override
    public void constraintChanged(ConstraintEventData data) {
        setValue(item.getRadius(false));
    }
}
