package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The working session of the program: the configuration it runs with and the images of its workspace. A session
 * shared with other users (through a server) is not reachable from this program.
 */
public final class Session {

    /**
     * Made once when the class loads; getCurrent always returns this same instance.
     */
    private static final Session CURRENT = new Session();

    private Session() {
    }

    /** @return whether a session shared with other users is open: never here */
    public static boolean isAvailable() {
        return false;
    }

    /** @return the working session */
    public static Session getCurrent() {
        return CURRENT;
    }

    /** @return the configuration the program runs with, or null */
    public Config getConfig() {
        // Read from the application context on each call, not kept here.
        return AppContext.getInstance().getConfig();
    }

    /**
     * @param includeHidden unused: every image counts
     * @return the images of the current workspace
     */
    public List<ImageItem> listEntries(boolean includeHidden) {
        // A new list on each call, so callers may change it without changing the workspace; it is
        // empty when there is no workspace.
        List<ImageItem> images = new ArrayList<>();
        Workspace workspace = AppContext9.getWorkspace();
        if (workspace != null) {
            images.addAll(workspace.getImages());
        }
        return images;
    }

    /**
     * @param includeHidden unused: every image counts
     * @return the images the session's views are built from: those of the current workspace
     */
    public List<ImageItem> getSources(boolean includeHidden) {
        return listEntries(includeHidden);
    }
}
