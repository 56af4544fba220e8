package unnamed;

/**
 * Started by {@link BaseDialog#main}: opens a base dialog on the schedule window, when one is open.
 */
public class AppLauncher3 implements Runnable {

    @Override
    public void run() {
        MainWindow4 window = MainWindow4.getInstance();
        if (window == null) {
            Log.logger.warn("no schedule window is open");
            return;
        }
        BaseDialog dialog = new BaseDialog("", window, (byte) 0b111);
        // The contents are built before the dialog is shown, so it appears already filled.
        dialog.buildUi();
        dialog.setVisible(true);
    }
}
