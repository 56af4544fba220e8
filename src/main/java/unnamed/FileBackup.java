package unnamed;

/** Reads the model of an earlier import kept beside the file (the session's input file) to carry its settings over. */
public class FileBackup {

    private final FileEntry session;

    public FileBackup(FileEntry session) {
        this.session = session;
    }

    /** @return what holds the tree read; its root is null when the file can't be read */
    public ModelHolder run() {
        ProjectLoader loader = new ProjectLoader(session.getContext(), session.getPackage(), true, false, false, session.getSettings());
        try {
            // The loader is pointed at the session's input file, the one the earlier model is read
            // from.
            loader.setOutputFile(session.getInputFile());
        } catch (java.io.IOException e) {
            Log.logger.error(Log.stackTraceOf(e));
            // The error is only logged; the caller gets a holder whose root is null.
            return () -> null;
        }
        return loader;
    }
}
