package unnamed;

import java.util.List;

/**
 * The share of the samples of the stages a render pass takes: all of them, or fewer when rendering them all would
 * take longer than the time budget.
 */
public class SampleBatch {

    /** the estimated device time per sample, in ns */
    private static final long NANOS_PER_SAMPLE = 20;

    private final int batchSize;
    private final long totalSamples;
    private RenderState renderState;
    private double factor = 1.0;

    /**
     * @param batchSize the number of samples the device takes at once
     * @param stages the stages whose samples are rendered
     */
    public SampleBatch(int batchSize, List<ActionHost> stages) {
        this.batchSize = batchSize;
        long total = 0;
        for (ActionHost stage : stages) {
            // Counts are summed once, here; later changes to the stages are not seen.
            total += stage.getStats().getSampleCount();
        }
        totalSamples = total;
    }

    public void setRenderState(RenderState renderState) {
        this.renderState = renderState;
    }

    /** @return the time rendering all samples takes, in ns */
    public long getEstimatedTime() {
        // Example: 1,000,000 samples × 20 ns is 20 ms.
        return totalSamples * NANOS_PER_SAMPLE;
    }

    /** Takes only the share of the samples that renders within {@code millis} ms (all with no limit). */
    public void setTimeBudget(long millis) {
        long estimated = getEstimatedTime();
        // Example: a 10 ms budget against a 20 ms estimate gives 0.5. A budget of 0 or less, or no
        // samples, gives 1, and the share never exceeds 1.
        factor = millis <= 0 || estimated == 0 ? 1.0 : Math.min(1.0, millis * 1_000_000.0 / estimated);
    }

    /** @return the share of the samples taken (0 to 1) */
    public double getFactor() {
        return factor;
    }

    /** @return the number of samples taken, a whole number of batches unless all are taken */
    public long getSampleCount() {
        long taken = Math.round(totalSamples * factor);
        // Rounded down to whole batches. Example: 500,000 samples with batches of 4096 give 122
        // batches, which is 499,712 samples.
        return taken == totalSamples ? taken : taken / batchSize * batchSize;
    }

    @Override
    public String toString() {
        // A render state that was never set prints as "null".
        return "SampleBatch[" + getSampleCount() + "/" + totalSamples + ", " + renderState + "]";
    }
}
