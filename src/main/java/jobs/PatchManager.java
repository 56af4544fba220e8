package jobs;

import unnamed.ProgressListener3;
import unnamed.StatusSinks;

/** The program's long-running tasks: each reports its progress under its name. */
public final class PatchManager {

    /**
     * Made when the class loads, so getInstance needs no lock.
     */
    private static final PatchManager INSTANCE = new PatchManager();

    private PatchManager() {
    }

    public static PatchManager getInstance() {
        return INSTANCE;
    }

    /** @return the progress of a new task named {@code name}, written to the program's log */
    public ProgressListener3 createTask(String name) {
        // Every call makes a new task, even for a name used before.
        return new StatusSinks(name);
    }
}
