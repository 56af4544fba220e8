package unnamed;

import java.util.ArrayList;
import java.util.List;

import b.Item;

/**
 * The mouse settings of the panel (2D) views: the mouse bindings of their navigation, how they rotate, the speed
 * and direction of rotation and zoom, kept with the preferences ({@link ItemKind#store}). A negative rotation speed
 * means the direction is inverted.
 */
public final class EnvironmentSection {

    /**
     * Filled once in the static block and returned as is, so every caller shares this list and can
     * change it.
     */
    private static final List<Item> items = new ArrayList<>();

    static {
        items.add(ItemKind.MOUSE_BUTTON_ROTATE.binding(0));
        items.add(ItemKind.MOUSE_BUTTON_PAN.binding(2));
    }

    private EnvironmentSection() {
    }

    /** @return the mouse bindings of the panel views */
    public static List<Item> getItems() {
        return items;
    }

    /** @return the title of the section */
    public static Messages getTitle() {
        return new Messages(EnvironmentSection.class.getSimpleName());
    }

    public static RotationMode getRotationMode() {
        // SMOOTH when unset; a stored text that is no RotationMode name makes valueOf throw
        // IllegalArgumentException.
        return RotationMode.valueOf(ItemKind.MOUSE_ROTATION_IN_PANEL_MODE.getStored(RotationMode.SMOOTH.name()));
    }

    public static void setRotationMode(RotationMode mode) {
        ItemKind.MOUSE_ROTATION_IN_PANEL_MODE.store(mode);
    }

    /** @return the rotation speed, negative when the direction is inverted */
    public static double getSignedSpeed() {
        // Stored as text, "5" when unset; the sign carries the direction, e.g. -5 is speed 5
        // inverted.
        return NumberParser.parse(ItemKind.MOUSE_ROTATION_DIRECTION_SPEED.getStored("5"), 5);
    }

    public static void setSignedSpeed(int speed) {
        // The sign is stored with the speed.
        ItemKind.MOUSE_ROTATION_DIRECTION_SPEED.store(speed);
    }

    public static int getZoomSpeed() {
        // Stored as text, "5" when unset.
        return NumberParser.parse(ItemKind.MOUSE_ZOOM_SPEED.getStored("5"), 5);
    }

    public static void setZoomSpeed(int speed) {
        ItemKind.MOUSE_ZOOM_SPEED.store(speed);
    }

    public static boolean isZoomInverted() {
        // parseBoolean gives false for anything but "true" in any case, so unset means not
        // inverted.
        return Boolean.parseBoolean(ItemKind.MOUSE_ZOOM_CONTROL_INVERT.getStored("false"));
    }

    public static void setZoomInverted(boolean inverted) {
        ItemKind.MOUSE_ZOOM_CONTROL_INVERT.store(inverted);
    }

    /** Writes the section into a support report: its title, then each mouse binding's name. */
    public static void writeSection(Reportable report, java.io.PrintWriter out) {
        // The title goes first, then one entry per binding in list order.
        report.writeEntry(out, getTitle());
        for (Item item : getItems()) {
            report.writeEntry(out, item.getName());
        }
    }
}
