package unnamed;

/**
 * The second spinner of a {@link DateTimePickerDialog}: 0 to 59, wrapping around at both ends, as the minute
 * spinner.
 */
public class SecondSpinnerModel extends MinuteSpinnerModel {

    private static final long serialVersionUID = 1L;

    /**
     * @param dialog the dialog of the spinner
     * @param value the second shown first
     */
    public SecondSpinnerModel(DateTimePickerDialog dialog, int value) {
        // Everything, wrap-around included, comes from the minute model; only the meaning of the
        // value differs.
        super(dialog, value);
    }
}
