package unnamed;

import java.util.List;

/** What a {@link ModelListener} is told on a refresh: the entries now listed, and whether the refresh is partial. */
public class RefreshContext {

    private final boolean partial;
    private List<TableEntry> entries = List.of();

    public RefreshContext(boolean partial) {
        this.partial = partial;
    }

    /** @return this context, with a copy of the entries */
    public RefreshContext withEntries(List<TableEntry> entries) {
        this.entries = List.copyOf(entries);
        return this;
    }

    public List<TableEntry> getEntries() {
        return entries;
    }
}
