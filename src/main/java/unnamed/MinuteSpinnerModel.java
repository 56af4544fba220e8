package unnamed;

import javax.swing.SpinnerNumberModel;

/**
 * The minute spinner of a {@link DateTimePickerDialog}: 0 to 59, wrapping around at both ends.
 */
public class MinuteSpinnerModel extends SpinnerNumberModel {

    private static final long serialVersionUID = 1L;

    /**
     * @param dialog the dialog of the spinner (the spinner needs nothing of it)
     * @param value the minute shown first
     */
    public MinuteSpinnerModel(DateTimePickerDialog dialog, int value) {
        super(value, 0, 59, 1);
    }

    @Override
    public Object getNextValue() {
        int next = ((Number) getValue()).intValue() + 1;
        // Past 59 the up arrow wraps to 0 instead of stopping; e.g. 59 + 1 gives 0.
        return next > 59 ? 0 : next;
    }

    @Override
    public Object getPreviousValue() {
        int previous = ((Number) getValue()).intValue() - 1;
        // Below 0 the down arrow wraps to 59.
        return previous < 0 ? 59 : previous;
    }
}
