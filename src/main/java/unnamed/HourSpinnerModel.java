package unnamed;

import javax.swing.SpinnerNumberModel;

/**
 * The hour spinner of a {@link DateTimePickerDialog}: 0 to 23, wrapping around at both ends.
 */
public class HourSpinnerModel extends SpinnerNumberModel {

    private static final long serialVersionUID = 1L;

    /**
     * @param dialog the dialog of the spinner (the spinner needs nothing of it)
     * @param value the hour shown first
     */
    public HourSpinnerModel(DateTimePickerDialog dialog, int value) {
        super(value, 0, 23, 1);
    }

    @Override
    public Object getNextValue() {
        int next = ((Number) getValue()).intValue() + 1;
        // Wraps past the maximum: from 23 the next value is 0, not the null the base model
        // returns.
        return next > 23 ? 0 : next;
    }

    @Override
    public Object getPreviousValue() {
        int previous = ((Number) getValue()).intValue() - 1;
        // From 0 the previous value is 23.
        return previous < 0 ? 23 : previous;
    }
}
