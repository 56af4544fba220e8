package unnamed;

import java.util.function.Predicate;

/** The state a render pass runs in: its projection mode; it lets through the sample sets that hold samples. */
public class RenderState implements Predicate<SampleFilter> {

    /**
     * Static and volatile: one inflate factor for every pass, and a change is seen by other
     * threads at once.
     */
    private static volatile double inflate = 1.0;

    private final RenderMode mode;

    public RenderState(RenderMode mode) {
        this.mode = mode;
    }

    public RenderMode getMode() {
        return mode;
    }

    @Override
    public boolean test(SampleFilter samples) {
        // Only FrameStats with at least one sample pass; other filters and empty sets are refused.
        return samples instanceof FrameStats && ((FrameStats) samples).getSampleCount() > 0;
    }

    /** @return how much the splats of the samples are inflated */
    public static double getInflate() {
        return inflate;
    }

    public static void setInflate(double value) {
        inflate = value;
    }
}
