package unnamed;

/**
 * Gives the settings side of the program access to the package the session works on (see {@link Workspace}).
 */
public final class SettingsManager {

    private static final SettingsManager INSTANCE = new SettingsManager();

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    /** @return the package the session works on */
    public Object getCurrentPackage() {
        // Asks the workspace on each call, so a change of package is seen at once.
        return Workspace.currentPackage();
    }
}
