package b;

/**
 * A mouse binding of a preference item: the mouse button (mode) it is bound to and four modifier flags.
 */
public class Settings implements Element {

    private int mode;
    private boolean first;
    private boolean second;
    private boolean third;
    private boolean fourth;

    /**
     * @param mode the mouse button (0 for the first)
     * @param first the first modifier
     * @param second the second modifier
     * @param third the third modifier
     * @param fourth the fourth modifier
     */
    public Settings(int mode, boolean first, boolean second, boolean third, boolean fourth) {
        // A negative button is stored as 0 here, whereas setMode without clamp keeps it negative.
        this.mode = Math.max(0, mode);
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /** @return the mouse button */
    public int getMode() {
        return mode;
    }

    /** @return the first modifier */
    public boolean isFirst() {
        return first;
    }

    /** @return the second modifier */
    public boolean isSecond() {
        return second;
    }

    /** @return the third modifier */
    public boolean isThird() {
        return third;
    }

    /** @return the fourth modifier */
    public boolean isFourth() {
        return fourth;
    }

    /**
     * Sets the mouse button.
     *
     * @param mode the button
     * @param clamp whether a negative button is taken as the first one
     * @param keepModifiers whether the modifiers stay as they are (otherwise they are cleared)
     */
    public void setMode(int mode, boolean clamp, boolean keepModifiers) {
        // Without clamp the value is stored as given, so getMode may return a negative button.
        this.mode = clamp ? Math.max(0, mode) : mode;
        // The modifiers are cleared only after the new button is stored. Passing keepModifiers
        // true leaves all four flags as they were.
        if (!keepModifiers) {
            first = second = third = fourth = false;
        }
    }

    /** Sets the first modifier. */
    public void setFirst(boolean value) {
        first = value;
    }

    /** Sets the second modifier. */
    public void setSecond(boolean value) {
        second = value;
    }

    /** Sets the third modifier. */
    public void setThird(boolean value) {
        third = value;
    }

    /** Sets the fourth modifier. */
    public void setFourth(boolean value) {
        fourth = value;
    }
}
