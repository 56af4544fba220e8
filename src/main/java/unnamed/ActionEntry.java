package unnamed;

/**
 * An action entry of an item provider's menu ({@link ContextMenuProvider}).
 */
public class ActionEntry extends MenuItem implements MenuAction {

    public ActionEntry(Messages label, String iconName, Runnable action) {
        super(label, iconName, action);
    }

    public ActionEntry(Messages label, boolean isDefault, String iconName, Runnable action) {
        super(label, isDefault, iconName, action);
    }
}
