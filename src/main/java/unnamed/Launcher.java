package unnamed;

import java.awt.Window;

/**
 * Opens the licence window of the program, where a licence is entered or activated.
 */
public class Launcher {

    /**
     * Shows the licence window over {@code owner} for the licence registered in {@code ctx}.
     * The licence window is not joined yet: for now this only logs that it is needed.
     *
     * @param owner the window to show it over, or null
     * @param ctx   the session context that holds the licence
     */
    public static void showMainWindow(Window owner, AppContext3 ctx) {
        Config2 licence = ctx == null ? null : ctx.getLicenseConfig();
        Log.logger.warn("A licence window is needed (licence: {}); it is not available in this build",
                licence == null ? "none" : licence.getStatusText());
    }
}
