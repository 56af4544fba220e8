package unnamed;

import java.util.List;

/**
 * One step of slicing along a shape ({@link LayoutBuilder2#refineSlice}): the plane it started from, how deep it
 * went, the window where the scan was cut, and the cross-sections fitted before the cut.
 */
public class SliceResult {

    private final Mesh plane;
    private final double depth;
    private final int windowCount;
    private final int cutIndex;
    /**
     * parts is public and holds the list passed in, not a copy, so a change through either
     * reference shows in both.
     */
    public final List<SlicePart> parts;

    public SliceResult(Mesh plane, double begin, double depth, double step, int windowCount, int cutIndex,
            List<SlicePart> parts) {
        this.plane = plane;
        this.depth = depth;
        this.windowCount = windowCount;
        this.cutIndex = cutIndex;
        this.parts = parts;
    }

    public Mesh getPlane() {
        return plane;
    }

    public double getDepth() {
        return depth;
    }

    public int getWindowCount() {
        return windowCount;
    }

    public int getCutIndex() {
        return cutIndex;
    }
}
