/*
 * Checks that a face is still rebuilt when its first three corners lie on one line: frame 1 gets
 * an origin at x = 1 instead of the rebuild failing on that triple.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A planar face worked out from its corner points. */
class PlanarFaceTest {

    @Test
    void rebuiltWhenItsFirstThreeCornersLieOnALine() {
        PlanarFace face = new PlanarFace();
        face.referenceFrame = new Mesh();
        // The first three corners lie on the x axis; only the fourth, (1, 1, 0), leaves it.
        face.points = new ArrayList<>(List.of(new Services.Point32(0f, 0f, 0f), new Services.Point32(1f, 0f, 0f),
                new Services.Point32(2f, 0f, 0f), new Services.Point32(1f, 1f, 0f)));
        face.rebuildGeometry();
        assertEquals(1.0, face.getFrame(1).getOrigin().x, 1e-6);
    }
}
