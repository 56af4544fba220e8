package unnamed;

import java.util.ArrayList;
import java.util.List;

import b.Item;
import b.Settings;

/**
 * The mouse settings of the panel (2D) views: the mouse bindings of their navigation, how they rotate, the speed
 * and direction of rotation and zoom. A negative rotation speed means the direction is inverted.
 */
public final class EnvironmentSection {

    private static final List<Item> items = new ArrayList<>();
    private static RotationMode rotationMode = RotationMode.SMOOTH;
    private static double signedSpeed = 5;
    private static int zoomSpeed = 5;
    private static boolean zoomInverted;

    static {
        items.add(new Item(ItemKind.MOUSE_BUTTON_ROTATE, new Messages(ItemKind.MOUSE_BUTTON_ROTATE.name()),
                new Messages(ItemKind.MOUSE_BUTTON_ROTATE.name()), List.of(new Settings(0, false, false, false, false))));
        items.add(new Item(ItemKind.MOUSE_BUTTON_PAN, new Messages(ItemKind.MOUSE_BUTTON_PAN.name()),
                new Messages(ItemKind.MOUSE_BUTTON_PAN.name()), List.of(new Settings(2, false, false, false, false))));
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
        return rotationMode;
    }

    public static void setRotationMode(RotationMode mode) {
        rotationMode = mode;
    }

    /** @return the rotation speed, negative when the direction is inverted */
    public static double getSignedSpeed() {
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

    /** Writes the section into a support report: its title, then each mouse binding's name. */
    public static void writeSection(Reportable report, java.io.PrintWriter out) {
        report.writeEntry(out, getTitle());
        for (Item item : getItems()) {
            report.writeEntry(out, item.getName());
        }
    }
}
