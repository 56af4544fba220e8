package unnamed;

import java.io.File;

/**
 * The manifest of a project folder: the file {@value #NAME} that marks a folder as a project and describes it.
 */
public final class ManifestFile {

    /** The name of the manifest file in a project folder. */
    public static final String NAME = "project.xml";

    private ManifestFile() {
    }

    /**
     * @param file   a project folder, or a file in it (the manifest itself)
     * @param create whether an empty manifest is written when the folder has none
     * @return the manifest of the folder (it may not exist when {@code create} is false), or null when no folder is
     *         given
     */
    public static File find(File file, boolean create) {
        if (file == null) {
            return null;
        }
        // An existing file stands for its folder; a path that does not exist is taken as the
        // folder itself.
        File folder = file.isFile() ? file.getParentFile() : file;
        if (folder == null) {
            return null;
        }
        File manifest = new File(folder, NAME);
        if (create && !manifest.exists()) {
            try {
                // The folder is made first when needed; if it cannot be made, no manifest is
                // written and the File is still returned.
                if (folder.isDirectory() || folder.mkdirs()) {
                    manifest.createNewFile();
                }
            } catch (java.io.IOException e) {
                // A failed write is only logged, so the returned File may not exist.
                Log.logger.warn(Log.stackTrace(e));
            }
        }
        return manifest;
    }
}
