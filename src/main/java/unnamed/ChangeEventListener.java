package unnamed;

import java.util.EventListener;

/**
 * Told when the path of a {@link PathChooserPanel2} changed; the event's first value is the panel.
 */
public interface ChangeEventListener extends EventListener {

    /**
     * @param event the change; {@link Pair2#getFirst()} is the panel whose path changed
     */
    void pathChanged(Pair2 event);

    /** Tells the listener, as {@link #pathChanged}. */
    default void changed(Pair2 event) {
        // Forwards to pathChanged, so implementers only need to write pathChanged.
        pathChanged(event);
    }
}
