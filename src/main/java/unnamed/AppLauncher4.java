package unnamed;

/**
 * Opens the link records panel ({@link SettingsPanel}) of the first schedule node of the open session window, when
 * its own main() starts it.
 */
public class AppLauncher4 implements Runnable {

    @Override
    public void run() {
        MainWindow4 window = MainWindow4.getInstance();
        if (window == null) {
            Log.logger.warn("no schedule window is open");
            return;
        }
        for (CameraSequence sequence : window.getController().getSequences()) {
            for (NodeBase node : sequence.getNodes()) {
                if (node instanceof ScheduleNode) {
                    SettingsPanel panel = new SettingsPanel("", window, (ScheduleNode) node);
                    panel.setVisible(true);
                    // Only the first schedule node found, in sequence order, gets a panel; the
                    // search stops here.
                    return;
                }
            }
        }
        // Reached when no sequence holds a schedule node, including when there are no sequences at
        // all.
        Log.logger.warn("no schedule node to show");
    }
}
