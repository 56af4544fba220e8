package patch;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ChooserMode;
import unnamed.FileDialogs;
import unnamed.Log;
import unnamed.Messages;
import unnamed.PatchView;

/**
 * The patch (script) files open in the program: which are open, which one is current, and the view that shows
 * and edits the current one ({@link PatchView}). Opening files makes the last one current; the view is loaded
 * from the current file ({@link #viewFiles()}) and saved back to it ({@link #save()}).
 */
public final class PatchManager {

    /** makes the filters of the choosers that open patch files */
    public static final FileFilterFactory filterFactory = new FileFilterFactory();

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final PatchManager instance = new PatchManager();

    private final List<File> openFiles = new ArrayList<>();
    private File currentFile;
    private boolean multiSelect = true;
    private PatchView patchView;

    private PatchManager() {
    }

    /** @return the one manager of the program */
    public static PatchManager getInstance() {
        return instance;
    }

    /** @return whether several files are opened at once */
    public synchronized boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * Asks for one file.
     *
     * @param title the chooser's title, or null
     * @param start the folder the chooser starts in, or null
     * @return the file chosen, or null when cancelled
     */
    public static File selectFile(Messages title, File start) {
        return FileDialogs.show(ChooserMode.OPEN_ONE, start, null, null, null, title).getFile();
    }

    /** Opens a file; it becomes the current one and the view shows it. */
    public void openFile(File file) {
        openFiles(Collections.singletonList(file));
    }

    /**
     * Opens files (those open already stay once); the last one becomes the current one and the view shows it.
     *
     * @param files the files
     */
    public void openFiles(List<?> files) {
        // Only the list and the current file change under the lock. The file is read and the view
        // updated after the lock is released.
        synchronized (this) {
            for (Object o : files) {
                // Every element must be a File. A different element throws here, and the files
                // before it stay added.
                File file = (File) o;
                if (!openFiles.contains(file)) {
                    openFiles.add(file);
                }
                // Every file in turn becomes current, so the last one of the list ends current. A
                // file already open keeps its first place in the list.
                currentFile = file;
            }
        }
        // Runs even when the list was empty. The view is then shown again for the current file as
        // it was.
        viewFiles();
    }

    /** @return the open files, in the order they were opened */
    public synchronized List<File> getOpenFiles() {
        // A copy, so callers hold a snapshot that later opens do not change.
        return Collections.unmodifiableList(new ArrayList<>(openFiles));
    }

    /** @return the current file, or null while none is open */
    public synchronized File getCurrentFile() {
        return currentFile;
    }

    /** @return the view of the current file */
    public synchronized PatchView getPatchView() {
        // Created on first use, under the lock, so at most one view exists.
        if (patchView == null) {
            patchView = new PatchView(this);
        }
        return patchView;
    }

    /** Shows the open files and the text of the current one in the view (read from the file anew). */
    public void viewFiles() {
        File file = getCurrentFile();
        // Without a current file the view gets an empty text.
        String text = "";
        if (file != null) {
            try {
                text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                Log.logger.error(Log.stackTrace(e));
                synchronized (this) {
                    // Cleared only if it is still the same file: another thread may have opened a
                    // different one meanwhile. The unreadable file stays in the open list.
                    if (currentFile == file) {
                        currentFile = null;
                    }
                }
                file = null;
            }
        }
        // After a failed read, file is null here, so the view shows no current file.
        getPatchView().show(getOpenFiles(), file, text);
    }

    /**
     * Writes the text of the view to the current file.
     *
     * @return false when there is no current file or it could not be written
     */
    public boolean save() {
        File file = getCurrentFile();
        if (file == null) {
            return false;
        }
        try {
            // Replaces the whole file with the view's text, in UTF-8 like the read.
            Files.writeString(file.toPath(), getPatchView().getText(), StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }
}
