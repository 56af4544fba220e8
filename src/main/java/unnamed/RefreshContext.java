package unnamed;

import java.util.List;

/** What a {@link ModelListener} is told on a refresh: the entries now listed, and whether the refresh is partial. */
public class RefreshContext {

    private List<TableEntry> entries = List.of();

    public RefreshContext(boolean partial) {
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
