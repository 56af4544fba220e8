package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners to the session's models; a model told as changed goes to each of them. */
public class ListenerRegistry {

    /**
     * Copy-on-write lets listeners be added while the list is being iterated.
     */
    private final List<ModelListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(ModelListener listener) {
        // A listener already registered (by equals) is not added again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
