package unnamed;

import javax.swing.Icon;

/**
 * The tabs of the {@link PreferencesDialog}, in their order: each has a title and an icon (the selected tab's
 * icon comes from another icon set, see {@link PreferencesDialog#updateTabIcons()}).
 */
public enum SettingsTab {
    /**
     * Declaration order is the tab order; forIndex relies on it to map a tab index to its
     * constant.
     */
    GENERAL,
    SHARING,
    BINDINGS,
    INTERFACE,
    SYSTEM;

    /** Size of the tab icons. */
    private static final int ICON_SIZE = 24;

    /** @return the tab at {@code index}, or null */
    public static SettingsTab forIndex(int index) {
        SettingsTab[] tabs = values();
        // A negative index or one past the last tab gives null.
        return index >= 0 && index < tabs.length ? tabs[index] : null;
    }

    /** @return the translated title of the tab */
    public String title() {
        return Messages.translate(name());
    }

    /** @return the name of the tab's icon in an icon set */
    public String iconName() {
        // Locale.ROOT keeps the lower-casing independent of the user's locale; for example SYSTEM
        // gives "system".
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    /** @return the tab's icon (a blank one while it is missing) */
    public Icon icon() {
        return IconLoader.getIcon(iconName(), ICON_SIZE);
    }
}
