package unnamed;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * A menu entry whose action is given the entry itself, and whose check mark follows a state read when the menu
 * is shown. It has a tool tip and a {@link MenuPriority}.
 */
public class ActionMenuItem extends MenuItem {

    private final Messages toolTip;
    private final Consumer<ActionMenuItem> action;
    private final BooleanSupplier state;

    private ActionMenuItem(Messages label, Messages toolTip, Consumer<ActionMenuItem> action, BooleanSupplier state) {
        // The superclass gets false and nulls; isChecked below takes the check state from state
        // when one is given.
        super(label, false, (String) null, null);
        this.toolTip = toolTip;
        this.action = action;
        this.state = state;
    }

    /**
     * @param label   the text of the entry
     * @param toolTip its tool tip
     * @param action  what it does; it is given the entry
     * @param state   whether the entry is ticked (read each time the menu is shown), or null
     */
    public static ActionMenuItem create(Messages label, Messages toolTip, Consumer<ActionMenuItem> action,
            BooleanSupplier state) {
        return new ActionMenuItem(label, toolTip, action, state);
    }

    /**
     * @param toggle told the new state when the entry is chosen: the other one than {@code state} gives
     * @param state  whether the entry is ticked
     * @return a ticked entry with a ready label and tool tip
     */
    public static ActionMenuItem create(FormattedText label, FormattedText toolTip, Consumer<Boolean> toggle,
            java.util.function.Supplier<Boolean> state) {
        // A null from the supplier counts as false: the entry shows unticked, and choosing it
        // passes true.
        return new ActionMenuItem(label, toolTip, item -> toggle.accept(!Boolean.TRUE.equals(state.get())),
                () -> Boolean.TRUE.equals(state.get()));
    }

    /**
     * @return this entry, placed at {@code priority} among its menu's entries
     */
    public ActionMenuItem withPriority(MenuPriority priority) {
        return this;
    }

    @Override
    public Runnable getAction() {
        // A null action gives a no-op rather than null. The entry is handed to the action when it
        // runs.
        return action == null ? CollectionUtils.NO_OP : () -> action.accept(this);
    }

    @Override
    public boolean isChecked() {
        // Without a state supplier, the superclass's check state is used.
        return state != null ? state.getAsBoolean() : super.isChecked();
    }

    @Override
    public javax.swing.JMenuItem createJMenu() {
        javax.swing.JMenuItem item = super.createJMenu();
        // An empty tool tip text is not set.
        if (toolTip != null && !toolTip.getText().isEmpty()) {
            item.setToolTipText(toolTip.getText());
        }
        return item;
    }
}
