package unnamed;

/**
 * Opens the {@link MainFrame} test window; {@link MainFrame#main} runs it on the event thread.
 */
public class FrameLauncher implements Runnable {

    private MainFrame frame;

    @Override
    public void run() {
        try {
            frame = new MainFrame();
            frame.setVisible(true);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }
}
