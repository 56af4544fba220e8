package unnamed;

import java.nio.file.Path;
import java.util.EventListener;

/**
 * Adjusts a path typed into a {@link PathChooserPanel2} before the panel takes it (the filters run in turn).
 */
public interface PathFilter extends EventListener {

    /**
     * @param path the path as typed (or as the previous filter left it)
     * @return the path to take (the same one when nothing needs changing)
     */
    Path filter(Path path);
}
