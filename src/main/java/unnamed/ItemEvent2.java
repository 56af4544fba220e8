package unnamed;

import java.util.EventObject;

/**
 * An event about an item of the scene, sent to the {@link ItemEventListener}s.
 */
public class ItemEvent2 extends EventObject {

    private static final long serialVersionUID = 1L;

    public ItemEvent2(Object source) {
        super(source);
    }
}
