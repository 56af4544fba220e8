package unnamed;

/**
 * Limits of the range the 3D views draw: whether the limit is in force, the limit kept with the options
 * ({@link GameOptions}) and the highest value the scene and texture limit sliders of the graphics settings
 * ({@link GraphicsSettingsPanel}) offer.
 */
public class RangeLimits {

    /** Whether the range is limited. */
    public static boolean enabled = true;

    /** The range limit kept with the options. */
    public static int limit = 100;

    /** The highest value a limit slider offers. */
    public static int max = 100;

    /**
     * Protected so only subclasses can be made; all the state is static.
     */
    protected RangeLimits() {
    }
}
