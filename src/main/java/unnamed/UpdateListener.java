package unnamed;

import java.util.EventListener;

/**
 * Told when a transform panel's value changes; the event holds the panel as its first member.
 */
public interface UpdateListener extends EventListener {

    /**
     * The whole pair is passed; the changed panel is its first member.
     */
    void onUpdate(Pair3 event);
}
