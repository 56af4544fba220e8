package unnamed;

/**
 * Started by {@link BasePanel#main}: opens a base panel on the schedule window, when one is open.
 */
public class AppLauncher implements Runnable {

    @Override
    public void run() {
        MainWindow4 window = MainWindow4.getInstance();
        // Without a schedule window the panel would have no owner, so this logs and opens nothing.
        if (window == null) {
            Log.logger.warn("no schedule window is open");
            return;
        }
        BasePanel panel = new BasePanel("", window, null);
        panel.setVisible(true);
    }
}
