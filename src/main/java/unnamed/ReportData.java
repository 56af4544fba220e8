package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The options of the {@link EntryManager}'s scan, kept in its snapshot: the extra filter lines, the folders chosen
 * in the {@link FolderSelectDialog}, and the import's flags and paths.
 */
public class ReportData {
    /**
     * Public and mutable. The lists start empty rather than null, and the paths stay null until
     * they are set.
     */
    public List<String> lines = new ArrayList<>();
    public List<String> selectedFolders = new ArrayList<>();
    public boolean verbose;
    public boolean recursive;
    public boolean enabled;
    public boolean replace;
    public Path reportPath;
    public Path filePath;
}
