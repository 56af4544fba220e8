package unnamed;

import java.util.List;

/**
 * A scan as the older shape refinement ({@link LayoutBuilder2#checkAndRefine}) takes it: its source and the
 * shapes that mark parts of it.
 */
public class LegacyScan {

    /** Where a scan's records come from. */
    public static class Source {

        private final Clock clock;

        public Source(Clock clock) {
            this.clock = clock;
        }

        public Clock getClock() {
            return clock;
        }
    }

    private final Source source;
    private final List<ViewTool> items;

    public LegacyScan(Clock clock, List<ViewTool> items) {
        // Each scan gets its own source, made from the clock.
        this.source = new Source(clock);
        // The list is kept as given rather than copied, so the caller's later changes show through
        // getItems.
        this.items = items;
    }

    public Source getSource() {
        return source;
    }

    public List<ViewTool> getItems() {
        return items;
    }
}
