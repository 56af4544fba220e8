package unnamed;

/**
 * Opens the feature table ({@link MainFrame3}) on the event thread: the window form of its {@code main()}.
 */
public class MainLauncher2 implements Runnable {

    @Override
    public void run() {
        MainFrame3 frame = new MainFrame3();
        // The columns are built before the frame is shown.
        frame.buildColumns();
        // A null component centres the frame on the screen.
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
