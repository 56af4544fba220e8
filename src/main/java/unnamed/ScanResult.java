package unnamed;

import java.util.ArrayList;
import java.util.List;

/** What a bulk attribute change found: the entities matched, the names no entity has, and the entities left out. */
public class ScanResult {

    /** Whether the table file could be read. */
    public final boolean valid;
    public final List<ActiveState> matched = new ArrayList<>();
    public final List<String> missing = new ArrayList<>();
    public final List<String> excluded = new ArrayList<>();
    /** The table files the task was given (the first is the one read). */
    public final List<String> paths = new ArrayList<>();

    public ScanResult(BaseTask task, SearchSpec spec) {
        // A null spec makes the result invalid. task must not be null.
        valid = spec != null && spec.isValid();
        // When the task has an output path it becomes the first path. Otherwise paths stays empty.
        if (task.getOutputPath() != null) {
            paths.add(task.getOutputPath().toString());
        }
    }

    /** @return the table file read, as text */
    public String getPath() {
        // Empty text when the task gave no path.
        return paths.isEmpty() ? "" : paths.get(0);
    }
}
