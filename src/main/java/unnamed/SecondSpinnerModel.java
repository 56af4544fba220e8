package unnamed;

import javax.swing.SpinnerNumberModel;

/**
 * The second spinner of a {@link DateTimePickerDialog}: 0 to 59, wrapping around at both ends.
 */
public class SecondSpinnerModel extends SpinnerNumberModel {

    private static final long serialVersionUID = 1L;

    private final transient DateTimePickerDialog dialog;

    /**
     * @param dialog the dialog of the spinner
     * @param value the second shown first
     */
    public SecondSpinnerModel(DateTimePickerDialog dialog, int value) {
        super(value, 0, 59, 1);
        this.dialog = dialog;
    }

    @Override
    public Object getNextValue() {
        int next = ((Number) getValue()).intValue() + 1;
        return next > 59 ? 0 : next;
    }

    @Override
    public Object getPreviousValue() {
        int previous = ((Number) getValue()).intValue() - 1;
        return previous < 0 ? 59 : previous;
    }
}
