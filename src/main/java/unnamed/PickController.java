package unnamed;

/**
 * Makes the entries of the schedule window's context menus.
 */
public class PickController {

    /**
     * @param label     the text of the entry (a message key)
     * @param iconName  the name of its icon, or empty for none
     * @param enabled   whether it can be chosen
     * @param isDefault whether it is the menu's default entry
     * @param action    what it does
     * @return the entry
     */
    public static MenuEntry create(String label, String iconName, boolean enabled, boolean isDefault,
            Runnable action) {
        // The label is wrapped in Messages, so it is a message key rather than the shown text.
        MenuItem item = new MenuItem(new Messages(label), isDefault, iconName, action);
        // The entry is built with its action first, then switched off if not enabled.
        item.setEnabled(enabled);
        return item;
    }
}
