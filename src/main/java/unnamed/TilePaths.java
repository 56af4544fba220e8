package unnamed;

import java.nio.file.Path;

/** Where the tiles of a tiled image are written. */
public final class TilePaths {

    private TilePaths() {
    }

    /**
     * @param folder a sub-folder of {@code tilesDir} (none when blank)
     * @return {@code tilesDir/folder/<name><infix>_<row>_<column>.jpg}, the tile's file
     */
    public static Path build(int row, int column, Path tilesDir, String folder, String infix, String name, FileKind kind) {
        Path dir = folder == null || folder.isEmpty() ? tilesDir : tilesDir.resolve(folder);
        FileUtils2.ensureDir(dir);
        // Locale.ROOT keeps the lower-casing the same in every locale. Example: name "a", row 2,
        // column 3 as a TILE gives a_2_3.jpg.
        String suffix = kind == FileKind.TILE ? "" : "_" + kind.name().toLowerCase(java.util.Locale.ROOT);
        return dir.resolve(name + (infix == null ? "" : infix) + "_" + row + "_" + column + suffix + ImageFormat.JPG.getExtension());
    }
}
