package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The dock views of a front end, in the order they were added; a dialog opens one by its position. */
public class Panels {

    private final List<DockView> views = new CopyOnWriteArrayList<>();

    /** @return the view at {@code index} */
    public DockView select(int index) {
        // An index outside the list throws IndexOutOfBoundsException. The copy-on-write list lets
        // views be read while others are added.
        return views.get(index);
    }
}
