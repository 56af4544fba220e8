package unnamed;

/**
 * Display settings of the 3D views shared by all of them.
 */
public class DisplayUtil {

    /** the height of the eye above the ground when walking, in metres */
    private static float eyeHeight = 1.7f;

    /**
     * @return the height of the eye above the ground when walking, in metres
     */
    public static float getEyeHeight() {
        return eyeHeight;
    }

    /**
     * @param height the height of the eye above the ground when walking, in metres
     */
    public static void setEyeHeight(float height) {
        eyeHeight = height;
    }
}
