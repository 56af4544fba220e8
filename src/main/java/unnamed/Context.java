package unnamed;

/**
 * The state of the interaction with the scene that a manipulation leaves behind (the values it is editing); reset
 * when an edit is applied or left.
 */
public final class Context {

    /**
     * The single instance: getInstance and getCurrent return the same object.
     */
    private static final Context INSTANCE = new Context();

    private final PropertyMap values = new PropertyMap();

    private Context() {
    }

    public static Context getInstance() {
        return INSTANCE;
    }

    /** @return the manipulation state of the running program */
    public static Context getCurrent() {
        return INSTANCE;
    }

    /** @return the target the manipulation works on: the one selected in the views */
    public DisplayTarget getSelection() {
        // The selection isn't held here. It is read on each call, so reset doesn't touch it.
        return AppContext8.getSelectedTarget();
    }

    /** Forgets the values of the manipulation. */
    public void reset() {
        values.clear();
    }
}
