package unnamed;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * A menu entry that runs an action: its label (a {@link Messages}), an icon, whether it is the menu's default
 * entry (shown in bold) and whether it is enabled. When made checkable it is shown as a check box item.
 */
public class MenuItem implements MenuEntry, CheckableMenuItem {

    private static final int ICON_SIZE = 16;

    private final Messages label;
    private final boolean isDefault;
    private final Icon icon;
    private final Runnable action;
    private boolean enabled = true;
    private boolean checkable;
    private boolean checked;

    /**
     * @param label     the text of the entry
     * @param isDefault whether it is the menu's default entry
     * @param iconName  the (unprefixed) name of its icon, or null/empty for none
     * @param action    what it does, or null for nothing
     */
    public MenuItem(Messages label, boolean isDefault, String iconName, Runnable action) {
        // The icon is loaded once, at ICON_SIZE pixels, not each time a menu is built.
        this(label, isDefault, iconOf(iconName), action);
    }

    public MenuItem(Messages label, String iconName, Runnable action) {
        this(label, false, iconName, action);
    }

    public MenuItem(String label, String iconName, Runnable action) {
        this(new Messages(label), false, iconName, action);
    }

    public MenuItem(Messages label, boolean isDefault, Icon icon, Runnable action) {
        // A null label becomes the empty one, so getText and toString never meet null.
        this.label = label == null ? Messages.EMPTY : label;
        this.isDefault = isDefault;
        this.icon = icon;
        this.action = action;
    }

    private static Icon iconOf(String iconName) {
        // A null or empty name gives no icon, and no lookup is made.
        return iconName == null || iconName.isEmpty() ? null : IconLoader.load("", iconName, ICON_SIZE);
    }

    /**
     * @return the text shown
     */
    public String getText() {
        return label.getText();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public boolean isDefault() {
        return isDefault;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Runnable getAction() {
        // A null action falls back to the no-op, so the listener in createJMenu can always run it.
        return action == null ? CollectionUtils.NO_OP : action;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Checking also makes the item checkable, but unchecking leaves it checkable;
        // setCheckable(false) after checking keeps checked true while the item shows as plain.
        if (checked) {
            checkable = true;
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    /**
     * @return a menu item (a check box item when checkable) that runs the action when chosen
     */
    @Override
    public JMenuItem createJMenu() {
        // The check state is read once: a component already made does not follow later setChecked
        // calls, and clicks on it are not written back here.
        JMenuItem item = checkable ? new JCheckBoxMenuItem(getText(), icon, isChecked()) : new JMenuItem(getText(), icon);
        item.setEnabled(isEnabled());
        if (isDefault()) {
            item.setFont(item.getFont().deriveFont(Font.BOLD));
        }
        // Each call makes a new component with its own listener, so a menu can be rebuilt any
        // number of times.
        item.addActionListener(e -> getAction().run());
        return item;
    }

    @Override
    public String toString() {
        return getText();
    }
}
