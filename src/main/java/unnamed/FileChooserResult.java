package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * What the user chose in a {@link ChooserService}: the chosen files (none when the chooser was cancelled) and the
 * index of the file type that was selected.
 */
public class FileChooserResult {

    private final List<File> files;
    private final ExtensionFilter selectedFilter;

    public FileChooserResult(List<File> files, int filterIndex) {
        // No filter object, so getSelectedFilter answers null.
        this(files, filterIndex, null);
    }

    /** @param selectedFilter the JavaFX filter that was selected, or null */
    public FileChooserResult(List<File> files, int filterIndex, ExtensionFilter selectedFilter) {
        // Null files from a cancelled chooser become an empty list, so getFile and isApproved need
        // no null check.
        this.files = files == null ? Collections.emptyList() : files;
        this.selectedFilter = selectedFilter;
    }

    /** @return the JavaFX filter that was selected, or null */
    public ExtensionFilter getSelectedFilter() {
        return selectedFilter;
    }

    /** @return the first chosen file, or null when the chooser was cancelled */
    public File getFile() {
        // Only the first file; a multiple choice is read with getFiles.
        return files.isEmpty() ? null : files.get(0);
    }

    public List<File> getFiles() {
        return files;
    }

    /** @return whether the user chose something (the chooser was not cancelled) */
    public boolean isApproved() {
        return !files.isEmpty();
    }
}
