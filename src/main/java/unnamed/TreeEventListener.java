package unnamed;

import java.util.EventListener;

/**
 * Told by a {@link SearchFilterPanel} when its filter is applied or cleared.
 */
public interface TreeEventListener extends EventListener {

    /**
     * @param event the filter applied
     */
    void filterApplied(FilterEvent event);

    /**
     * @param event the clearing
     */
    void filterCleared(FilterEvent event);
}
