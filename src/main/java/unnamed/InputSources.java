package unnamed;

/** The point attributes ({@link InputSource}) a scan is read with. */
public final class InputSources {

    /** colour, no intensity, no normals, float coordinates */
    public static final InputSource defaults = create(true, 0, false, 4);

    private InputSources() {
    }

    /**
     * Every call makes a new instance; nothing is cached or shared.
     */
    public static InputSource create(boolean color, int intensityBytes, boolean normals, int coordinateBytes) {
        return new InputSource(color, intensityBytes, normals, coordinateBytes);
    }
}
