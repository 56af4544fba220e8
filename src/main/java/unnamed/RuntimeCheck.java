package unnamed;

/** A marker left in the dialogs' set-up; {@link #current} holds a value, so their normal path runs. */
public final class RuntimeCheck {

    private static final int[] CURRENT = new int[0];

    private RuntimeCheck() {
    }

    public static int[] current() {
        // Always the same empty array, shared by every caller.
        return CURRENT;
    }
}
