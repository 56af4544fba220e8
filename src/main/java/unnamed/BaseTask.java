package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * A task shown as a page of fields ({@link #getItems()}): an output file, a status text the task keeps up to date,
 * and the work it does when run.
 */
public abstract class BaseTask {

    protected File outputFile;
    /**
     * Starts empty, and setStatus turns null into "", so getStatus never returns null.
     */
    protected String statusText = "";
    /**
     * Volatile, so isSelected sees the latest value from any thread.
     */
    private volatile boolean selected;

    public Path getOutputPath() {
        // Null while no output file is set.
        return outputFile == null ? null : outputFile.toPath();
    }

    public boolean setOutputPath(Path path) {
        // Null clears the output file. The status is refreshed after every set, null included, and
        // the call always reports success.
        outputFile = path == null ? null : path.toFile();
        refreshStatus();
        return true;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public String getStatus() {
        return statusText;
    }

    public boolean setStatus(String status) {
        // Always succeeds; null is stored as "".
        statusText = status == null ? "" : status;
        return true;
    }

    /** @return whether the task is running */
    public boolean isSelected() {
        return selected;
    }

    /** @return whether the output file is set in a folder that exists */
    public boolean hasOutput() {
        Path output = getOutputPath();
        // False when no path is set, when the path has no parent (a bare name such as "out.csv"),
        // or when the parent is not an existing directory; for example "/tmp/out.csv" needs /tmp
        // to exist.
        return output != null && output.getParent() != null && Files.isDirectory(output.getParent());
    }

    /** Tells that a field of the page changed (logged at debug level). */
    protected void fireChanged(Attribute2 item, String previous) {
        // A null item is not logged. Any other item has to be a TaskField, because it is cast to
        // one to read its current value.
        if (item != null)
            Log.logger.debug(getTitle() + " " + item + ": " + previous + " -> " + ((TaskField<?, ?>) item).read(this));
    }

    /** The task's work. */
    protected abstract boolean exportSelected();

    /** Sets the status text from the task's fields. */
    protected abstract void refreshStatus();

    /** @return the fields of the task's page */
    public abstract Stream<Attribute2> getItems();

    public abstract String getTitle();

    protected abstract String getHint();

    protected abstract String getDescription();
}
