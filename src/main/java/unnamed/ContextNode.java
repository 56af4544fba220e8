package unnamed;

/**
 * A node of a view that follows the life of what it shows: told when it is created, modified or removed, and when
 * the view starts, resumes, pauses or stops.
 */
public interface ContextNode {

    /**
     * The first three calls follow the item shown; the last four follow the view.
     */
    void onCreated(ChainEvent event);

    void onModified(ChainEvent event);

    void onRemoved(ChainEvent event);

    void onStart(ChainEvent event);

    void onResume(ChainEvent event);

    void onPause(ChainEvent event);

    void onStop(ChainEvent event);
}
