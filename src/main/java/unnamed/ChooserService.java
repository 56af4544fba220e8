package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * A service that opens a native (JavaFX) file chooser for the program and reports what the user chose.
 */
public interface ChooserService {

    /** Sorts the filters by their descriptions (null does nothing). */
    static void sort(List<ExtensionFilter> filters) {
        // Null is skipped; an empty list is fine.
        if (filters != null) {
            // Sorted in place, ignoring case, so "images" comes after "Audio". The list must be
            // modifiable, and a null description throws.
            filters.sort(java.util.Comparator.comparing(ExtensionFilter::getDescription,
                    String.CASE_INSENSITIVE_ORDER));
        }
    }

    /**
     * Opens the chooser.
     *
     * @param ctx what kind of choice is asked for and the window it belongs to
     * @param initialDirectory the folder shown first (may be null)
     * @param fileName the file name proposed first (may be null)
     * @param extensionFilters the file types offered
     * @param message the chooser's title
     * @return the user's choice
     */
    FileChooserResult openChooser(ChooserContext ctx, File initialDirectory, String fileName,
            List<ExtensionFilter> extensionFilters, Messages message);
}
