package unnamed;

import java.nio.file.Path;
import java.util.List;

/**
 * The folders whose files a configuration loads at start.
 */
public class Locations {

    private final List<Path> folders;

    public Locations(List<Path> folders) {
        // The list is kept as given, not copied; list() returns that same list.
        this.folders = folders;
    }

    public List<Path> list() {
        return folders;
    }
}
