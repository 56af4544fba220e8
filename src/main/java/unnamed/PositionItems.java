package unnamed;

import javax.swing.JTextField;

/** The position and level items of a location's page. */
public final class PositionItems {

    private PositionItems() {
    }

    /** @return a row of the page's position and level, each reached as its access tells (left out when hidden) */
    public static Item3 create(AccessLevel position, AccessLevel level, Page2 page) {
        // One layout is shared by the group and both fields, so the position and level fields take
        // the same text style.
        LayoutBuilder layout = SwingUi.createTextStyle();
        return new GroupSetting(Messages.EMPTY, 2, layout,
                field(LocationKey.POSITION, position, page, layout), field(LevelKey.LEVEL, level, page, layout));
    }

    private static Item3 field(Column key, AccessLevel access, Page2 page, LayoutBuilder layout) {
        // A hidden access gives null in place of a field. Every other access level makes a text
        // field read or edited as that access allows.
        return access == AccessLevel.HIDDEN ? null
                : new FieldItem(Messages.EMPTY, key, page, new FieldSpec(Messages.EMPTY, Messages.EMPTY, access, JTextField.class), layout);
    }
}
