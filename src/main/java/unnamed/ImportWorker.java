package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import javax.swing.SwingWorker;

/**
 * Imports a list of files ({@link FileEntry}) in the background, one after the other, each through the format it is
 * of: the layer the format makes of it goes under the entry's target. The progress (0 to 100) and the file at work
 * are told on; when all are done the dialog is closed and {@code onFinished} runs.
 */
public class ImportWorker extends SwingWorker<Void, Void> {

    private final Environment2 dialog;
    private final BiConsumer<Float, String> progress;
    private final Runnable onFinished;
    /**
     * The loop in doInBackground works on a snapshot of this list, so adding from another thread
     * does not throw; entries added during a run are left out.
     */
    private final List<FileEntry> entries = new CopyOnWriteArrayList<>();
    private ProgressListener3 progressListener;

    /**
     * @param owner      what the import is for, or null
     * @param dialog     the progress dialog, or null
     * @param progress   takes the progress (0 to 100) and the file at work
     * @param onFinished run on the event thread when all files are done
     */
    public ImportWorker(Object owner, Environment2 dialog, BiConsumer<Float, String> progress, Runnable onFinished) {
        this.dialog = dialog;
        this.progress = progress;
        this.onFinished = onFinished;
    }

    /** @return the files to import (the list is added to before {@link #execute}) */
    public List<FileEntry> getEntries() {
        return entries;
    }

    public ProgressListener3 getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener3 progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    protected Void doInBackground() {
        int done = 0;
        for (FileEntry entry : entries) {
            // The share is told before each file, and the multiplication by a float keeps the
            // fraction: with 4 entries it reads 0, 25, 50, 75, then 100 at the end. An empty list
            // divides nothing and only reports 100.
            progress.accept(100F * done++ / entries.size(), entry.getName());
            try {
                importEntry(entry);
            } catch (RuntimeException e) {
                entry.getLog().add(LogLevel.ERROR, "Could not import " + entry.getFile() + ": " + e);
            }
        }
        // A null file name marks the end of the run.
        progress.accept(100F, null);
        return null;
    }

    /** Imports one file; what goes wrong is written to the entry's log. */
    static void importEntry(FileEntry entry) {
        ImportableFile importable = entry.getImportable();
        // Formats that are not an EntrySource give no layer and end up as an error in the log.
        Layer layer = importable instanceof EntrySource source ? source.createNode(entry) : null;
        if (layer == null) {
            entry.getLog().add(LogLevel.ERROR, "No layer could be read from " + entry.getFile());
            return;
        }
        // The layer is added only when it has no parent yet, so a layer the format already placed
        // is not added twice. Without a target layer it stays unattached but is still counted.
        if (entry.getTarget() != null && entry.getTarget().getLayer() != null && layer.getParent() == null) {
            entry.getTarget().getLayer().addLayer(layer);
        }
        entry.countAdded();
        entry.getLog().add(LogLevel.INFO, layer.getName() + " imported from " + entry.getFile());
    }

    @Override
    protected void done() {
        // SwingWorker runs done() on the event thread, so touching the dialog and running
        // onFinished here is on that thread.
        if (dialog != null) {
            dialog.setVisible(false);
        }
        onFinished.run();
    }
}
