package unnamed;

import java.util.EventListener;

/**
 * Told of the events of a task chain ({@link TaskChain}): a step started or ended, a task ran, ...
 */
public interface ChainListener extends EventListener {

    /**
     * The event's map is never null, since ChainEvent replaces null with an empty map.
     */
    void onEvent(ChainEventArgs e);
}
