package unnamed;

/**
 * A search filter was applied or cleared: carries the filter's properties (among them the filter chain), or
 * none when the filter was cleared.
 */
public class FilterEvent {

    private final PropertyMap properties;

    /**
     * @param properties the filter's properties, or null when it was cleared
     */
    public FilterEvent(PropertyMap properties) {
        this.properties = properties;
    }

    /**
     * @return the filter chain carried by the event, or null when there is none (the filter was cleared, or no
     *         column was selected)
     */
    public CompositeFilter getFilter() {
        if (properties == null) {
            return null;
        }
        // The first CompositeFilter met in the map's iteration is returned; with several, which
        // one depends on that order.
        for (Object value : properties.values()) {
            if (value instanceof CompositeFilter) {
                return (CompositeFilter) value;
            }
        }
        return null;
    }
}
