package unnamed;

import java.nio.file.Path;
import java.util.List;

import javax.swing.RowFilter;

/**
 * The base filter of the {@link EntryManager}'s table: once folders are chosen in the {@link FolderSelectDialog},
 * only the files in those folders of the subscriptions folder (a blank name for that folder itself) are shown.
 */
public class EntryRowFilter extends RowFilter<EntryTableModel, Object> {

    private final EntryManager manager;

    public EntryRowFilter(EntryManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean include(Entry<? extends EntryTableModel, ? extends Object> entry) {
        List<String> folders = EntryManager.options.selectedFolders;
        Path base = AppContext2.getInstance().getSubscriptionsDir();
        Path path = manager.getEntry((Integer) entry.getIdentifier()).getPath();
        // With no folder chosen, no subscriptions folder, or a file outside it, the row is shown.
        if (folders.isEmpty() || base == null || !path.startsWith(base)) {
            return true;
        }
        Path relative = base.relativize(path);
        // A file directly in the subscriptions folder has one name part and matches the blank
        // name; deeper files match on their first folder, e.g. a/b/c.x gives "a".
        return folders.contains(relative.getNameCount() > 1 ? relative.getName(0).toString() : "");
    }
}
