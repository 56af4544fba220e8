package unnamed;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * A preset of the mouse and navigation settings. Choosing one on the mouse settings page fills the page's controls
 * with its values ({@link MouseSettingsPanel#applyOption}); {@link #CUSTOM} keeps what is shown.
 */
public enum ControlMode {
    CUSTOM,
    STANDARD,
    PRECISE,
    FAST;

    /** @return the values of the preset, by setting (empty for {@link #CUSTOM}) */
    public Map<ItemKind, String> getValues() {
        // A new map is made on each call. It is returned unmodifiable, so callers cannot change a
        // preset.
        Map<ItemKind, String> values = new EnumMap<>(ItemKind.class);
        switch (this) {
            case STANDARD:
                preset(values, RotationMode.SMOOTH, 5, 5, 1.0);
                break;
            case PRECISE:
                preset(values, RotationMode.MANUAL, 2, 2, 0.5);
                break;
            case FAST:
                preset(values, RotationMode.SMOOTH, 15, 15, 3.0);
                break;
            // CUSTOM puts nothing, so the page keeps the values it shows.
            default:
                break;
        }
        return Collections.unmodifiableMap(values);
    }

    private static void preset(Map<ItemKind, String> values, RotationMode rotation, int speed, int zoomSpeed,
            double linearSpeed) {
        // Values are stored as text, the rotation mode by its constant name. Panel and 3D get the
        // same speeds, and a preset never inverts zoom.
        values.put(ItemKind.MOUSE_ROTATION_IN_PANEL_MODE, rotation.name());
        values.put(ItemKind.MOUSE_ROTATION_DIRECTION_SPEED, Integer.toString(speed));
        values.put(ItemKind.MOUSE_ZOOM_SPEED, Integer.toString(zoomSpeed));
        values.put(ItemKind.MOUSE_ZOOM_CONTROL_INVERT, Boolean.FALSE.toString());
        values.put(ItemKind.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D, Integer.toString(speed));
        values.put(ItemKind.MOUSE_ZOOM_SPEED_IN_3D, Integer.toString(zoomSpeed));
        values.put(ItemKind.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, Boolean.FALSE.toString());
        values.put(ItemKind.LINEAR_SPEED_3D, Double.toString(linearSpeed));
    }

    @Override
    public String toString() {
        // The shown text is translated, while name() stays the key that is translated.
        return Messages.translate(name());
    }
}
