package unnamed;

/**
 * The timer {@link RollingTimer#create} hands out while timing is off: it keeps no samples, and its handles do
 * nothing, so that timed code runs the same either way.
 */
public class DefaultTimer extends RollingTimer {

    /**
     * One shared handle for every call: closing it does nothing, and no handle is made per timed
     * block.
     */
    private static final TimerHandle NO_OP = () -> {
    };

    DefaultTimer(String timerName, int length) {
        super(timerName, length);
    }

    @Override
    public TimerHandle startAt(long i) {
        // The index is ignored and no sample is recorded.
        return NO_OP;
    }

    @Override
    public void stop() {
    }

    @Override
    public TimerHandle beginAt(long weight) {
        // The weight is ignored as well; timed code gets the same do-nothing handle.
        return NO_OP;
    }
}
