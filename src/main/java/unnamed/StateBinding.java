package unnamed;

/**
 * Ties a list entry to the object it stands for: told when the entry is selected, deselected or focused.
 */
public interface StateBinding {

    /**
     * Implementers receive all three kinds of change, each with its event.
     */
    void onSelectionChanged(ChainEvent e);

    void onDeselected(ChainEvent e);

    void onFocusChanged(ChainEvent e);
}
