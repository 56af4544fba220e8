package unnamed;

/**
 * The kinds of field that the property pages build: unit values (length, angle), positions, paths and links,
 * switches, log text, buttons and mouse-button choices.
 */
public enum ComponentFactory {
    LENGTH,
    ANGLE,
    POSITION3,
    PATH,
    FOLDER_PATH,
    HYPERPATH,
    BOOLEAN,
    STRING_LOG,
    BUTTON,
    MOUSE_BUTTON,
    INTEGER,
    SCALE,
    ENUMERATION;

    /** @return true for the kinds that hold a number in a unit */
    public boolean isNumeric() {
        return this == LENGTH || this == ANGLE;
    }
}
