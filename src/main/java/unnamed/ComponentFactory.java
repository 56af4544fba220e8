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

    /** @return the rows of the attributes on the page */
    public static AttributeField[] create(Attribute2[] attributes, Page2 page) {
        // One row per attribute, in the same order; an empty array gives no rows.
        AttributeField[] fields = new AttributeField[attributes.length];
        for (int i = 0; i < attributes.length; i++) {
            fields[i] = new AttributeField(attributes[i], page);
        }
        return fields;
    }

    /** @return a field showing a link (a path or an address) with a button that runs {@code handler} */
    public static FieldItem createLinkField(Messages label, Object key, ActionKind action, Page2 page,
            java.awt.event.ActionListener handler) {
        // The text field and its button get empty labels; the label shown is the one passed to the
        // item.
        FieldSpec spec = new FieldSpec(Messages.EMPTY, Messages.EMPTY, AccessLevel.ENABLED, javax.swing.JTextField.class);
        ButtonFactory buttons = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, (String) null, 16,
                AccessLevel.ENABLED, false, javax.swing.JButton.class, null, null, handler);
        return new FieldItem(label, key, action, page, SwingUi.defaultLayout(), spec, buttons);
    }

    /** As {@link #createLinkField}. */
    public static FieldItem createLinkItem(Messages label, Column column, ActionKind action, Page2 page,
            java.awt.event.ActionListener handler) {
        // The column serves as the item's key.
        return createLinkField(label, column, action, page, handler);
    }
}
