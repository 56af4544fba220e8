package unnamed;

/**
 * Runs {@link RouteTableFrame} on its own ({@code RouteTableFrame.main}): opens the frame on a new project with
 * a new, empty route.
 */
public class AppStarter implements Runnable {

    @Override
    public void run() {
        try {
            RouteTableFrame frame = new RouteTableFrame(new Project(null, ""), new Group2(""));
            frame.setVisible(true);
        } catch (RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }
}
