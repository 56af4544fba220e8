package unnamed;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.List;

/**
 * Copy, cut and paste of the entries of the schedule window's panels. The entries copied last are kept here; copying
 * from the window also puts their names on the system clipboard.
 */
public final class ClipboardActions {

    /**
     * Shared by all windows and guarded by the class lock, which every method here holds.
     */
    private static final List<Object> contents = new ArrayList<>();

    private ClipboardActions() {
    }

    /** Copies the entries of the data, within the workspace. */
    public static synchronized void copy(Workspace workspace, ItemData data) {
        // Null data keeps what was copied before.
        if (data != null) {
            contents.clear();
            // The entries themselves are kept, not copies, so later changes to them show on paste.
            contents.addAll(data.getItems());
        }
    }

    /** Copies the entries of the data, and their names as text. */
    public static synchronized void copy(MainWindow4 window, ItemData data) {
        copy((Workspace) null, data);
        // A headless run has no system clipboard; the entries are still kept here.
        if (data != null && !GraphicsEnvironment.isHeadless()) {
            StringBuilder text = new StringBuilder();
            for (Object item : data.getItems()) {
                // One name per line, using toString; e.g. entries a and b give "a\nb".
                text.append(text.length() > 0 ? "\n" : "").append(item);
            }
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
        }
    }

    /** Copies the entries of the data and takes them out of it. */
    public static synchronized void cut(Workspace workspace, ItemData data) {
        copy(workspace, data);
        if (data != null) {
            // Cleared after copying; getItems must return the live, modifiable list.
            data.getItems().clear();
        }
    }

    /** Copies the entries of the data (and their names as text) and takes them out of it. */
    public static synchronized void cut(MainWindow4 window, ItemData data) {
        copy(window, data);
        if (data != null) {
            data.getItems().clear();
        }
    }

    /** Adds the entries copied last to the data. */
    public static synchronized void paste(MainWindow4 window, ItemData data) {
        if (data != null) {
            // The same entry objects are added each time, so pasting twice adds them twice.
            data.getItems().addAll(contents);
        }
    }
}
