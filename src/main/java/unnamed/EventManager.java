package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the view settings that all views follow ({@link #getViewEvent()}) and asks the windows to redraw
 * ({@link #refresh()}).
 */
public class EventManager {

    /**
     * Created when the class is loaded, so every caller shares this one manager without further
     * locking.
     */
    private static final EventManager instance = new EventManager();

    /**
     * A single object handed to every view, so a change made through it is seen by all of them.
     */
    private final ViewEvent viewEvent = new ViewEvent();
    private final List<Runnable> refreshListeners = new CopyOnWriteArrayList<>();

    /**
     * @return the manager of this process
     */
    public static EventManager getInstance() {
        return instance;
    }

    /**
     * @return the setting change that all views follow
     */
    public ViewEvent getViewEvent() {
        return viewEvent;
    }

    /**
     * Asks what shows the scene to redraw.
     */
    public void refresh() {
        // Each listener runs on the caller's thread, one after another.
        for (Runnable listener : refreshListeners) {
            listener.run();
        }
    }
}
