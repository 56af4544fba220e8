package unnamed;

/**
 * The project open in the program, with its view settings. {@link #getCurrent()} is null while none is open.
 */
public class Project {

    private static Project current;

    private final ViewSettings viewSettings = new ViewSettings();

    /** @return the open project, or null */
    public static Project getCurrent() {
        return current;
    }

    /** Makes {@code project} the open one (null closes it). */
    public static void setCurrent(Project project) {
        current = project;
    }

    public ViewSettings getViewSettings() {
        return viewSettings;
    }
}
