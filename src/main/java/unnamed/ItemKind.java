package unnamed;

/**
 * The kinds of the mouse and 3D navigation preferences: each names one setting of the mouse settings page.
 */
public enum ItemKind {
    MOUSE_ROTATION_IN_PANEL_MODE,
    MOUSE_ROTATION_DIRECTION_SPEED,
    MOUSE_ZOOM_CONTROL_INVERT,
    MOUSE_ZOOM_SPEED,
    MOUSE_ZOOM_CONTROL_INVERT_IN_3D,
    MOUSE_ROTATION_DIRECTION_SPEED_IN_3D,
    MOUSE_ZOOM_SPEED_IN_3D,
    LINEAR_SPEED_3D,
    HEIGHT_HUMAN_METERS,
    MOUSE_BUTTON_ROTATE,
    MOUSE_BUTTON_PAN,
    MOUSE_BUTTON_ROTATE_IN_3D,
    MOUSE_BUTTON_PAN_IN_3D,
    MOUSE_BUTTON_SELECT,
    MOUSE_BUTTON_CONTEXT;

    /**
     * @return the kind of control that edits the setting: a switch, a whole number, a scale, a choice among names,
     *         or a mouse binding (the {@code MOUSE_BUTTON_*} kinds)
     */
    public ComponentFactory getType() {
        // The default branch takes the five MOUSE_BUTTON_* kinds. A new constant added without a
        // case also becomes a mouse binding.
        switch (this) {
            case MOUSE_ROTATION_IN_PANEL_MODE:
                return ComponentFactory.ENUMERATION;
            case MOUSE_ZOOM_CONTROL_INVERT:
            case MOUSE_ZOOM_CONTROL_INVERT_IN_3D:
                return ComponentFactory.BOOLEAN;
            case MOUSE_ROTATION_DIRECTION_SPEED:
            case MOUSE_ZOOM_SPEED:
            case MOUSE_ROTATION_DIRECTION_SPEED_IN_3D:
            case MOUSE_ZOOM_SPEED_IN_3D:
                return ComponentFactory.INTEGER;
            case LINEAR_SPEED_3D:
            case HEIGHT_HUMAN_METERS:
                return ComponentFactory.SCALE;
            default:
                return ComponentFactory.MOUSE_BUTTON;
        }
    }

    /** @return the value of the setting kept with the preferences ({@link AppContext2}), or {@code defaultValue} */
    public String getStored(String defaultValue) {
        // The key is "preferences." plus the constant's name, e.g. "preferences.MOUSE_ZOOM_SPEED",
        // so renaming a constant loses its stored value.
        return AppContext2.get("preferences." + name(), defaultValue);
    }

    /** Keeps the value of the setting with the preferences; it is written with {@link AppContext3#commit()}. */
    public void store(Object value) {
        // String.valueOf stores a null value as the text "null".
        AppContext2.set("preferences." + name(), String.valueOf(value));
    }

    /** @return the preference item of this mouse binding: the binding kept, else the {@code button} alone */
    public b.Item binding(int button) {
        // With nothing stored, findItems gets null. When it gives no bindings, the item holds the
        // button alone with all four flags false.
        java.util.List<b.Settings> kept = b.Item.findItems(getStored(null));
        return new b.Item(this, new Messages(name()), new Messages(name()),
                kept != null ? kept : java.util.List.of(new b.Settings(button, false, false, false, false)));
    }
}
