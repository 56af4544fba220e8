package unnamed;

/**
 * A menu entry that can show a check mark: when checkable it is shown as a check box item, ticked when checked.
 */
public interface CheckableMenuItem {

    /**
     * Ticks or clears the entry; ticking makes it checkable.
     */
    void setChecked(boolean checked);

    boolean isChecked();

    /**
     * Set directly here; setChecked(true) also switches it on.
     */
    void setCheckable(boolean checkable);

    boolean isCheckable();
}
