package unnamed;

import java.nio.file.Path;

/** Where an imported file is written: the file, the folder it is in, and whether that folder is a temporary one. */
public class ResolvedPaths {

    private final Path assetPath;
    private final Path rootPath;
    /**
     * Tells whether rootPath is a temporary folder; all three fields are fixed at construction.
     */
    private final boolean temporary;

    public ResolvedPaths(Path assetPath, Path rootPath, boolean temporary) {
        this.assetPath = assetPath;
        this.rootPath = rootPath;
        this.temporary = temporary;
    }

    public Path getAssetPath() {
        return assetPath;
    }

    public Path getRootPath() {
        return rootPath;
    }

    public boolean isTemporary() {
        return temporary;
    }
}
