package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries a model's change events to its listeners.
 */
public class EventBus {

    /**
     * Told of a model's changes.
     */
    public interface Listener {
        /**
         * @param event what changed
         * @param source the element that changed
         * @param undoable whether the change can be undone
         * @param details more about the change, or null
         */
        void modelChanged(ModelEvent event, Object source, boolean undoable, Object details);
    }

    /**
     * A copy-on-write list, so listeners can be added or removed while an event is delivered. Each
     * delivery walks the list as it stood when the delivery began.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private ClassLoaderRef root;

    public EventBus() {
    }

    /**
     * A bus that is also a tree of elements ({@link AbstractExporter#build}): its root element holds an empty layer.
     *
     * @param undoable whether its changes can be undone (they can't here)
     * @param source   what the tree is made from, or null
     */
    public EventBus(boolean undoable, Object source) {
        // Both parameters are ignored. The cast picks the Layer constructor that takes a
        // FolderRef. Each such bus gets its own fresh root.
        root = new ClassLoaderRef(new Layer((FolderRef) null), "", this);
    }

    /** @return the root element of the tree, or null for a bus that is no tree */
    public ClassLoaderRef getRoot() {
        // Null for a bus made with the no-argument constructor.
        return root;
    }

    /**
     * Tells the listeners of a change.
     *
     * @param event what changed
     * @param source the element that changed
     * @param undoable whether the change can be undone
     * @param details more about the change, or null
     */
    public void fire(ModelEvent event, Object source, boolean undoable, Object details) {
        // A listener added during this delivery is not told of this event. An exception from a
        // listener reaches the caller, and the later listeners are not told.
        for (Listener listener : listeners) {
            listener.modelChanged(event, source, undoable, details);
        }
    }

    /** Factor of the delay between grouped events, kept with the options ({@link GameOptions}). */
    public static double factor = 1.0;

    /** Number of events grouped before the first delivery, kept with the options. */
    public static int firstCount = 10;

    /** Number of events grouped before each later delivery, kept with the options. */
    public static int secondCount = 10;

    /**
     * Copy-on-write for the same reason as the listeners: subscribers may change while an object
     * is posted.
     */
    private final List<java.util.function.Consumer<Object>> subscribers = new CopyOnWriteArrayList<>();

    /**
     * Hands an object (a panel that changed, a notice, ...) to the subscribers.
     *
     * @param object what is posted
     */
    public void post(Object object) {
        // Runs on the posting thread. A subscriber that throws stops the posting for those after
        // it.
        for (java.util.function.Consumer<Object> subscriber : subscribers) {
            subscriber.accept(object);
        }
    }

    /** @return the file the bus's model was read from; none is kept here (null) */
    public Source getSource() {
        // Always null, so callers must cope with a bus that has no source.
        return null;
    }
}
