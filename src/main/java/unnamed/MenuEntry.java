package unnamed;

import javax.swing.JComponent;

/**
 * An entry of a menu the program builds (context menus, action menus). An entry knows its state (default, enabled)
 * and its action, and makes the Swing component that shows it ({@link #createJMenu()}).
 */
public interface MenuEntry {

    /**
     * @return whether this is the menu's default entry (shown in bold; run on a double click)
     */
    default boolean isDefault() {
        return false;
    }

    /**
     * @return whether the entry can be chosen
     */
    /** Enables or disables the entry (an entry without that state ignores it). */
    default void setEnabled(boolean enabled) {
    }

    /**
     * Enabled unless overridden; the default setEnabled ignores its value, so such an entry stays
     * enabled.
     */
    default boolean isEnabled() {
        return true;
    }

    /**
     * @return what the entry does when chosen (never null)
     */
    default Runnable getAction() {
        // Never null: an entry with no action runs a no-op, so callers can run it without a check.
        return CollectionUtils.NO_OP;
    }

    /**
     * @return whether the separator after a group holding this entry is drawn as a double line
     */
    default boolean isBorderTwin() {
        return false;
    }

    /**
     * @return whether the entry goes to the end of its menu, after the regular entries
     */
    default boolean isTrailing() {
        return false;
    }

    /**
     * @return a new Swing component showing this entry (a menu item, a sub-menu or a separator)
     */
    JComponent createJMenu();
}
