package unnamed;

/**
 * Binds controls of a settings page to the settings they edit: {@link #load()} shows the stored settings in the
 * controls, {@link #save()} stores what the controls show.
 */
public class SettingsBinding {

    private final Runnable loader;
    private final Runnable saver;

    /**
     * @param loader shows the stored settings in the controls
     * @param saver stores what the controls show
     */
    public SettingsBinding(Runnable loader, Runnable saver) {
        // Neither runnable is checked; a null one fails only when load or save is called, and
        // exceptions pass to the caller.
        this.loader = loader;
        this.saver = saver;
    }

    public void load() {
        loader.run();
    }

    public void save() {
        saver.run();
    }
}
