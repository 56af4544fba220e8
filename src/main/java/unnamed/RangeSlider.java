package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

/**
 * A slider over a range of decimal values: it moves in whole steps between a minimum and a maximum (for
 * example 0.1 to 4.1 in steps of 0.1) and reads and sets its value as a double.
 */
public class RangeSlider extends JSlider {

    private static final long serialVersionUID = 1L;

    private final double minimum;
    private final double step;

    /**
     * @param minimum the value at the left end
     * @param maximum the value at the right end
     * @param step the value of one step
     */
    public RangeSlider(double minimum, double maximum, double step) {
        // The slider's integer range runs from 0 to the step count, rounded so floating error
        // doesn't lose the last step: 0.1 to 4.1 by 0.1 gives a maximum of 40.
        super(0, (int) Math.round((maximum - minimum) / step));
        this.minimum = minimum;
        this.step = step;
    }

    /**
     * @see #RangeSlider(double, double, double)
     */
    public RangeSlider(float minimum, float maximum, float step) {
        this((double) minimum, (double) maximum, (double) step);
    }

    /**
     * @return the decimal value that a slider position stands for
     */
    public Function<Integer, Double> valueFunction() {
        // A null position stands for the slider's current position.
        return position -> toValue(position == null ? getValue() : position);
    }

    /**
     * @return the decimal value of the slider
     */
    public double getDoubleValue() {
        return toValue(getValue());
    }

    /**
     * Moves the slider to the step nearest {@code value} (kept within the range).
     */
    public void setDoubleValue(double value) {
        // Rounds to the nearest step, then clamps to the slider's bounds: 5.0 on the 0.1 to 4.1
        // slider gives 49, kept at 40 (4.1).
        int position = (int) Math.round((value - minimum) / step);
        setValue(Math.max(getMinimum(), Math.min(getMaximum(), position)));
    }

    private double toValue(int position) {
        // Position 3 from 0.1 in steps of 0.1 gives 0.1 + 3 * 0.1, about 0.4, with floating error
        // possible.
        return minimum + position * step;
    }
}
