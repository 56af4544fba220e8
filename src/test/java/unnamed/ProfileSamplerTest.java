/*
 * Checks ProfileSampler on two degenerate inputs: a square outline whose data it finds nothing
 * under, and an empty outline. In both cases it yields no samples, no model, no index list and no
 * finite distance, and it reports itself neither complete, usable nor valid.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.ByteBuffer;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProfileSamplerTest {

    /**
     * Four vertices of a 2 by 2 square, each with a third coordinate of 1, in an immutable list
     * shared by both tests.
     */
    private static final List<AppContext6.Vertex> SQUARE = List.of(new AppContext6.Vertex(0, 0, 1),
            new AppContext6.Vertex(2, 0, 1), new AppContext6.Vertex(2, 2, 1), new AppContext6.Vertex(0, 2, 1));

    /** The keys the sampler reads the outline's data under are hidden text (blank here), so it finds none. */
    @Test
    void outlineSamplerWithBlankKeysHasNoSamples() {
        ProfileSampler sampler = new ProfileSampler(SQUARE, true);
        assertFalse(sampler.isComplete());
        assertFalse(sampler.isUsable());
        assertNull(sampler.getModel());
        assertEquals(0, sampler.getSampleCount());
        assertEquals(0f, sampler.getTotal(), 0f);
        assertFalse(sampler.contains(1, 1));
        // initialize also reports false for the same square when given a 64-byte buffer.
        assertFalse(ProfileSampler.initialize(ByteBuffer.allocate(64), SQUARE));
    }

    @Test
    void emptyOutlineIsNotASurface() {
        ProfileSampler sampler = new ProfileSampler(List.of(), false);
        assertFalse(sampler.isValid());
        assertNull(sampler.getIndexList());
        // With no outline, the distance from any point is positive infinity, compared exactly.
        assertEquals(Double.POSITIVE_INFINITY, sampler.distance(0, 0, 0), 0.0);
    }
}
