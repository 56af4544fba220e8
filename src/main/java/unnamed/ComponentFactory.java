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

    /** @return the rows of the attributes on the page */
    public static AttributeField[] create(Attribute2[] attributes, Page2 page) {
        AttributeField[] fields = new AttributeField[attributes.length];
        for (int i = 0; i < attributes.length; i++) {
            fields[i] = new AttributeField(attributes[i], page);
        }
        return fields;
    }
}
