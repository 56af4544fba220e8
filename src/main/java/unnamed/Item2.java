package unnamed;

import java.util.List;

/**
 * An item that runs with camera sequences (an action of the schedule): it names the sequences it runs with.
 */
public interface Item2 {

    /** @return the item's name */
    String getName();

    /** @return what the item runs with (the list itself) */
    List<Object> getTargets();
}
