package unnamed;

import org.apache.logging.log4j.Logger;

/** The program's log under the name some files use for it. */
public final class AppLogs {

    /**
     * The same logger object as Log.logger, bound once when this class loads.
     */
    public static final Logger log = Log.logger;

    private AppLogs() {
    }
}
