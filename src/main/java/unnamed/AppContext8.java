package unnamed;

/**
 * The state of the program's open project as its windows and panels reach it: the one instance and the settings
 * the project's values are shown with.
 */
public class AppContext8 {

    private static final AppContext8 INSTANCE = new AppContext8();

    private final PropertyMap settings = new PropertyMap();

    protected AppContext8() {
    }

    /**
     * @return the program's project state
     */
    public static AppContext8 getInstance() {
        return INSTANCE;
    }

    /**
     * @return the settings the project's values (coordinates, lengths) are shown with
     */
    public PropertyMap getSettings() {
        return settings;
    }
}
