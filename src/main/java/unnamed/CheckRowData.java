package unnamed;

/**
 * The values of a {@link CheckRow}: whether it is checked, whether its option is, and its three values.
 */
public class CheckRowData {

    public boolean checked;
    public boolean optionChecked;
    public float value1;
    public float value2;
    public float value3;

    /** Sets all the values at once. */
    public void set(String name, boolean checked, boolean optionChecked, float value1, float value2, float value3) {
        // The name is not stored; only the two flags and the three values are kept.
        this.checked = checked;
        this.optionChecked = optionChecked;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }
}
