package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of the selection of the scene's items: each is told the selection events ({@link #fire}).
 */
public class SelectionObservers {

    /**
     * A copy-on-write list: iterating it works on a snapshot, so observers may register or
     * unregister while others are being iterated.
     */
    private final List<ModelObserver> observers = new CopyOnWriteArrayList<>();

    public void register(ModelObserver observer) {
        // Null and already registered observers are skipped, so each observer is held once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(ModelObserver observer) {
        observers.remove(observer);
    }
}
