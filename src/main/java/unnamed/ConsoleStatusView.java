package unnamed;

/**
 * The {@link StatusView} of the console front end: status texts and progress are printed on the console of the
 * {@link ConsoleInteraction} it belongs to.
 */
public class ConsoleStatusView implements StatusView {

    private final ConsoleInteraction console;
    /**
     * -1 lies outside 0..100, so the first call always prints, even at 0%.
     */
    private int lastPercent = -1;

    /**
     * @param console the console front end that prints
     */
    public ConsoleStatusView(ConsoleInteraction console) {
        this.console = console;
    }

    @Override
    public void setStatus(String status) {
        this.console.printLine(status);
    }

    /**
     * Prints the progress as a percentage when it has changed by a whole percent.
     *
     * @param progress progress between 0 and 1
     */
    @Override
    public void setProgress(double progress) {
        int percent = (int) Math.round(Math.max(0.0, Math.min(1.0, progress)) * 100.0);
        // Repeated values print once: 0.449 and 0.454 both round to 45%.
        if (percent != this.lastPercent) {
            this.lastPercent = percent;
            this.console.printLine(percent + "%");
        }
    }

    /**
     * Nothing to hide on the console.
     */
    @Override
    public void hideWindow() {
    }
}
