package unnamed;

import java.util.List;

/** What a {@link ModelListener} is told on a refresh: the entries now listed, and whether the refresh is partial. */
public class RefreshContext {

    public RefreshContext(boolean partial) {
    }

    /** @return this context */
    public RefreshContext withEntries(List<TableEntry> entries) {
        // Returns the same instance, so calls can be chained.
        return this;
    }
}
