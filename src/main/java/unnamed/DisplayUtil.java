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

    // ---- the mouse settings of the 3D views (see MouseSettingsPanel) ----

    private static final java.util.List<b.Item> items = new java.util.ArrayList<>(java.util.List.of(
            new b.Item(ItemKind.MOUSE_BUTTON_ROTATE_IN_3D, new Messages(ItemKind.MOUSE_BUTTON_ROTATE_IN_3D.name()),
                    new Messages(ItemKind.MOUSE_BUTTON_ROTATE_IN_3D.name()),
                    java.util.List.of(new b.Settings(0, false, false, false, false))),
            new b.Item(ItemKind.MOUSE_BUTTON_PAN_IN_3D, new Messages(ItemKind.MOUSE_BUTTON_PAN_IN_3D.name()),
                    new Messages(ItemKind.MOUSE_BUTTON_PAN_IN_3D.name()),
                    java.util.List.of(new b.Settings(2, false, false, false, false)))));
    /** the rotation speed of the 3D views, positive when the direction is inverted */
    private static int signedSpeed = -5;
    private static int zoomSpeed = 5;
    private static boolean zoomInverted;
    private static double linearSpeed = 1.0;

    /** @return the mouse bindings of the 3D views */
    public static java.util.List<b.Item> getItems() {
        return items;
    }

    /** @return the title of the 3D views' mouse settings */
    public static Messages getTitle() {
        return new Messages(DisplayUtil.class.getSimpleName());
    }

    /** @return the height of the eye (see {@link #getEyeHeight()}) */
    public static double getHeight() {
        return eyeHeight;
    }

    public static void setHeight(float height) {
        setEyeHeight(height);
    }

    public static int getSignedSpeed() {
        return signedSpeed;
    }

    public static void setSignedSpeed(int speed) {
        signedSpeed = speed;
    }

    public static int getZoomSpeed() {
        return zoomSpeed;
    }

    public static void setZoomSpeed(int speed) {
        zoomSpeed = speed;
    }

    public static boolean isZoomInverted() {
        return zoomInverted;
    }

    public static void setZoomInverted(boolean inverted) {
        zoomInverted = inverted;
    }

    /** @return the speed of walking in the 3D views, in metres a step */
    public static double getLinearSpeed() {
        return linearSpeed;
    }

    public static void setLinearSpeed(double speed) {
        linearSpeed = speed;
    }

    /** Writes the section into a support report: its title, then each mouse binding's name. */
    public static void writeSection(Reportable report, java.io.PrintWriter out) {
        report.writeEntry(out, getTitle());
        for (b.Item item : getItems()) {
            report.writeEntry(out, item.getName());
        }
    }
}
