package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

/**
 * The program's JavaFX file and folder choosers, called from Swing: each is shown on the JavaFX thread through a
 * {@link DialogTask} while the Swing caller waits. A file chooser opens one or more files or picks a file to save
 * to, with a start folder, a proposed name, file type filters and a title.
 */
public class FileDialogs {

    /** How long a chooser waits for the JavaFX thread to take it up. */
    private static final long START_TIMEOUT_SECONDS = 30;

    private FileDialogs() {
    }

    /** Sets the status line of the choosers: this program shows none (a leftover call of {@link DialogTask}). */
    public static void setStatus(String text) {
    }

    /**
     * Shows a file chooser.
     *
     * @param mode what is asked for
     * @param start the start folder (or a file in it), or null
     * @param fileName the file name proposed, or null
     * @param filters the file type filters, or null
     * @param selected the filter selected at first, or null for the first one
     * @param title the chooser's title, or null
     * @return what was chosen (no file when cancelled)
     */
    public static FileChooserResult show(ChooserMode mode, File start, String fileName, List<ExtensionFilter> filters,
            ExtensionFilter selected, Messages title) {
        // The chooser is built and shown inside the task, on the JavaFX thread, not on the
        // caller's.
        FileChooserResult result = new FileDialogs().run(() -> {
            FileChooser chooser = new FileChooser();
            // folderOf gives null for a missing folder, which leaves the chooser's own start.
            chooser.setInitialDirectory(folderOf(start));
            if (fileName != null && !fileName.isEmpty()) {
                chooser.setInitialFileName(fileName);
            }
            if (filters != null && !filters.isEmpty()) {
                chooser.getExtensionFilters().addAll(filters);
                // Without a selected filter, the first one is selected.
                chooser.setSelectedExtensionFilter(selected != null ? selected : filters.get(0));
            }
            chooser.setTitle(titleOf(title));
            // No owner window. Single choices become one-element lists, or null when cancelled.
            List<File> files = mode == ChooserMode.OPEN_MULTIPLE ? chooser.showOpenMultipleDialog(null)
                    : single(mode == ChooserMode.SAVE_ONE ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null));
            ExtensionFilter chosen = chooser.getSelectedExtensionFilter();
            // The index is -1 without filters, or when the chosen filter is not among them.
            return new FileChooserResult(files, filters == null ? -1 : filters.indexOf(chosen), chosen);
        });
        // A chooser that failed or couldn't be shown counts as cancelled.
        return result == null ? new FileChooserResult(null, -1) : result;
    }

    /**
     * Shows a folder chooser.
     *
     * @param mode what is asked for (a folder to open)
     * @param start the start folder (or a file in it), or null
     * @param title the chooser's title, or null
     * @return the chosen folder, or null when cancelled
     */
    public static File choose(ChooserMode mode, File start, Messages title) {
        return new FileDialogs().run(() -> {
            DirectoryChooser chooser = new DirectoryChooser();
            chooser.setInitialDirectory(folderOf(start));
            chooser.setTitle(titleOf(title));
            // Null when cancelled or when the chooser couldn't be shown.
            return chooser.showDialog(null);
        });
    }

    /** @return the folder of {@code start} (itself when a folder) where it is one, else null */
    private static File folderOf(File start) {
        // Example: /a/b.txt gives /a. A start whose folder does not exist gives null.
        File folder = start == null || start.isDirectory() ? start : start.getParentFile();
        return folder != null && folder.isDirectory() ? folder : null;
    }

    /** @return the title's text, or null (the chooser's own title) when there is none */
    private static String titleOf(Messages title) {
        // An empty text counts as no title.
        return title == null || title.getText().isEmpty() ? null : title.getText();
    }

    private static List<File> single(File file) {
        return file == null ? null : Collections.singletonList(file);
    }

    private static boolean started;

    /**
     * Runs a chooser on the JavaFX thread (started once, and kept running) while the caller waits.
     *
     * @return what the chooser returned, null when it could not be shown
     */
    private <T> T run(Callable<T> chooser) {
        // A class-wide lock, so two first callers at once start JavaFX only once.
        synchronized (FileDialogs.class) {
            if (!started) {
                try {
                    // startup throws IllegalStateException when the JavaFX runtime is already
                    // running.
                    Platform.startup(() -> { });
                } catch (IllegalStateException alreadyRunning) {
                    // the program started JavaFX already
                }
                // Without this, closing the last JavaFX window would end the JavaFX runtime and
                // later choosers couldn't be shown.
                Platform.setImplicitExit(false);
                started = true;
            }
        }
        try {
            // The caller blocks here. Any exception from the task is logged and answered with
            // null.
            return new DialogTask<>(this, chooser).getWithTimeout(START_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    private ChooserMode mode;
    private File start;
    private String fileName;
    private List<ExtensionFilter> filters;

    /** @return a chooser of that kind, shown by {@link #chooseFile()} */
    public static FileDialogs create(ChooserMode mode, File start, String fileName, List<ExtensionFilter> filters) {
        // Only chooseFile reads these fields; the static methods take their own arguments.
        FileDialogs dialog = new FileDialogs();
        dialog.mode = mode;
        dialog.start = start;
        dialog.fileName = fileName;
        dialog.filters = filters;
        return dialog;
    }

    /** @return the file chosen, null when cancelled */
    public File chooseFile() {
        // No filter is named and there is no title, so the first filter is selected and the
        // chooser keeps its own title.
        return show(mode, start, fileName, filters, null, null).getFile();
    }

    /** @return the files chosen among those the filters show (no file when cancelled) */
    public static FileChooserResult showChooser(ChooserMode mode, File start, List<ExtensionFilter> filters) {
        return show(mode, start, null, filters, null, null);
    }
}
