package unnamed;

/**
 * The context a run of the program installs or opens a project in; the front ends ({@link App} and
 * {@link ConsoleInteraction}) get it when they show progress and ask for a target.
 */
public class InstallContext {

    private Settings2 settings;

    /** @return the settings of the install, or null */
    public Settings2 getSettings() {
        return settings;
    }
}
