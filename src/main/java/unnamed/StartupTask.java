package unnamed;

/**
 * Runs {@link PlacementWindow} on its own ({@code PlacementWindow.main}): opens the window on a new project
 * with a new group.
 */
public class StartupTask implements Runnable {

    @Override
    public void run() {
        try {
            PlacementWindow window = new PlacementWindow(new Project(null, ""), null);
            window.setVisible(true);
        } catch (RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }
}
