package app.calibration;

import java.util.Set;

/** The result of a RANSAC run: the ids of the poses that agree, and their mean disagreement. */
public class Consensus {

    /**
     * Mean rotation error in degrees; Double.MAX_VALUE with no inliers when no consensus formed.
     */
    public final double error;
    public final Set<Integer> inliers;

    Consensus(double error, Set<Integer> inliers) {
        this.error = error;
        this.inliers = inliers;
    }
}
