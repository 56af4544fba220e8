package unnamed;

import java.nio.file.Path;
import java.util.EventObject;

/**
 * A chosen path changed (see {@link PathChangeListener}).
 */
public class PathChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * @param source what changed the path
     * @param path   the new path
     */
    public PathChangeEvent(Object source, Path path) {
        // EventObject refuses a null source with IllegalArgumentException.
        super(source);
    }
}
