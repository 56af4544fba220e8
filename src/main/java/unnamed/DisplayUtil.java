package unnamed;

/**
 * Display settings of the 3D views shared by all of them, kept with the preferences ({@link ItemKind#store}).
 */
public class DisplayUtil {

    /**
     * @return the height of the eye above the ground when walking, in metres
     */
    public static float getEyeHeight() {
        // When unset this gives 1.7 m. Stored text that is not a number throws
        // NumberFormatException.
        return Float.parseFloat(ItemKind.HEIGHT_HUMAN_METERS.getStored("1.7"));
    }

    /**
     * @param height the height of the eye above the ground when walking, in metres
     */
    public static void setEyeHeight(float height) {
        ItemKind.HEIGHT_HUMAN_METERS.store(height);
    }

    // ---- the mouse settings of the 3D views (see MouseSettingsPanel) ----

    private static final java.util.List<b.Item> items = new java.util.ArrayList<>(java.util.List.of(
            ItemKind.MOUSE_BUTTON_ROTATE_IN_3D.binding(0), ItemKind.MOUSE_BUTTON_PAN_IN_3D.binding(2)));

    /** @return the mouse bindings of the 3D views */
    public static java.util.List<b.Item> getItems() {
        // The live list is returned, so a change through it alters the bindings for every caller.
        return items;
    }

    /** @return the title of the 3D views' mouse settings */
    public static Messages getTitle() {
        // The title key is the simple name of this class.
        return new Messages(DisplayUtil.class.getSimpleName());
    }

    /** @return the height of the eye (see {@link #getEyeHeight()}) */
    public static double getHeight() {
        // The float eye height is widened to double.
        return getEyeHeight();
    }

    public static void setHeight(float height) {
        setEyeHeight(height);
    }

    /** @return the rotation speed of the 3D views, positive when the direction is inverted */
    public static int getSignedSpeed() {
        // When unset the speed is −5, negative meaning the direction is not inverted. The
        // magnitude is the speed.
        return NumberParser.parse(ItemKind.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D.getStored("-5"), -5);
    }

    public static void setSignedSpeed(int speed) {
        ItemKind.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D.store(speed);
    }

    public static int getZoomSpeed() {
        return NumberParser.parse(ItemKind.MOUSE_ZOOM_SPEED_IN_3D.getStored("5"), 5);
    }

    public static void setZoomSpeed(int speed) {
        ItemKind.MOUSE_ZOOM_SPEED_IN_3D.store(speed);
    }

    public static boolean isZoomInverted() {
        // Any text other than "true" (in any case) reads as false.
        return Boolean.parseBoolean(ItemKind.MOUSE_ZOOM_CONTROL_INVERT_IN_3D.getStored("false"));
    }

    public static void setZoomInverted(boolean inverted) {
        ItemKind.MOUSE_ZOOM_CONTROL_INVERT_IN_3D.store(inverted);
    }

    /** @return the speed of walking in the 3D views, in metres a step */
    public static double getLinearSpeed() {
        // When unset this gives 1.0 m a step. Text that is not a number throws
        // NumberFormatException.
        return Double.parseDouble(ItemKind.LINEAR_SPEED_3D.getStored("1.0"));
    }

    public static void setLinearSpeed(double speed) {
        ItemKind.LINEAR_SPEED_3D.store(speed);
    }

    /** Writes the section into a support report: its title, then each mouse binding's name. */
    public static void writeSection(Reportable report, java.io.PrintWriter out) {
        // The title comes first, then one entry for each binding in list order.
        report.writeEntry(out, getTitle());
        for (b.Item item : getItems()) {
            report.writeEntry(out, item.getName());
        }
    }
}
