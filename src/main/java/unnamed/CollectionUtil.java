package unnamed;

import java.nio.file.Path;
import java.util.Collection;

/**
 * Emptiness tests of the program's dialogs for lists, texts and paths.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    /**
     * @return true when the collection is null or has no element
     */
    public static boolean isEmpty(Collection<?> collection) {
        // Delegates, so both utility classes agree on what is empty.
        return CollectionUtils.isEmpty(collection);
    }

    /**
     * @return true when the text is null or holds only white space
     */
    public static boolean isBlank(String text) {
        return CollectionUtils.isBlank(text);
    }

    /**
     * @return true when no path is given: null or the empty path ({@link FileUtil#EMPTY_PATH})
     */
    public static boolean isEmptyPath(Path path) {
        // Only the empty text counts; a path made of blanks counts as given.
        return path == null || path.toString().isEmpty();
    }
}
