package unnamed;

/**
 * A toolbar that follows the model: it fills itself once and shows the current item each time the model tells
 * of a change.
 */
public interface ToolbarItem {

    /**
     * Adds the toolbar's buttons.
     *
     * @return false when they could not all be added
     */
    boolean init();

    /** @param event the change; its {@code item} is the current item, or null when there is none */
    void update(ModelEvent event);
}
