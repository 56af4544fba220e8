package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tree views of the open windows, and the maker of the processing tasks they start.
 */
public final class ViewRegistry {

    /**
     * Copy-on-write, so the views can be gone through while others register.
     */
    private static final List<Orientation> views = new CopyOnWriteArrayList<>();

    private ViewRegistry() {
    }

    /** @param view a tree view to keep */
    public static void register(Orientation view) {
        // Null and views already kept are ignored, matched by equals.
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    /**
     * @param settingsList the settings of each item, applied by the window before the run
     * @param sourcePath the file the items come from, and {@code options} the window's settings (the run needs
     *     neither)
     * @return a task (not started) over the items, or null when there is nothing to do
     */
    public static ProcessTask createTask(List<Body> items, List<Settings2> settingsList, String sourcePath, Settings2 options,
            HelpInfo log) {
        // Null or empty items give null, so callers must check before starting.
        if (items == null || items.isEmpty()) {
            return null;
        }
        // Only the items and log reach the task.
        return new ProcessTask(items, log);
    }
}
