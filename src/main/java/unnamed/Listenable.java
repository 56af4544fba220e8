package unnamed;

import java.util.List;

/**
 * A part whose work is followed by listeners through progress events ({@link NodeExpander}).
 */
public interface Listenable {

    /** Told of a part's progress. */
    interface Listener {
        void onProgress(ProgressEvent event);
    }

    /** @return the listeners (the list itself: add to it to follow the part) */
    List<Listener> getListeners();

    /** Tells each listener of the event. */
    default void notifyListeners(ProgressEvent event) {
        // Listeners are told in list order on the caller's thread; one that throws stops the rest.
        for (Listener listener : getListeners()) {
            listener.onProgress(event);
        }
    }
}
