/*
 * Tests two parts of the OpenCL rendering. OpenClImageProcessor.render stops with COMPILE_FAILED
 * and leaves no device allocation behind. OclProjectionRenderer.buildSceneRenderer picks a
 * ProjectionRenderer for a placed scene and a FallbackRenderer for an observer that takes in
 * everything. CLConfig is a singleton shared across tests, which is why shutDown runs after each
 * one.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import app.image.ImageSize;
import geometry.Point3;
import oblevo.CLConfig;

class OclRendererTest {

    @AfterEach
    void shutDown() {
        // The shared device state that render sets up does not carry into another test.
        CLConfig.getInstance().shutdown();
    }

    /** A scene object that observes the space of its bounds. */
    static class Observed extends ActiveState implements Observer2 {
        @Override
        public boolean contains(double x, double y, double z, Config scene) {
            // A point is inside when the root's bounds contain it; accepts applies the matcher to
            // the object's own position.
            return getRoot().contains(new Point3(x, y, z));
        }

        @Override
        public boolean accepts(Predicate<org.jogamp.vecmath.Tuple3d> matcher) {
            return matcher.test(getPosition());
        }
    }

    @Test
    void renderPreparesOnTheDeviceAndStopsAtTheBlankProgram() {
        List<String> statuses = new ArrayList<>();
        // Collects every status text render reports.
        ProgressListener3 listener = new StatusSinks("") {
            @Override
            public void setStatus(String status) {
                statuses.add(status);
            }
        };
        OpenClImageProcessor processor = new OpenClImageProcessor(null, new ConnectionSource());

        // Render takes a null first argument at the _2K size and returns a result instead of
        // throwing.
        ProcessResult2 result = processor.render(null, ImageSize._2K, listener);

        assertEquals(ResultStatus.COMPILE_FAILED, result.getStatus(), "OpenCL refuses the blank kernel source");
        assertFalse(result.isReady());
        // Only the starting status is reported before the failure.
        assertEquals(List.of("0% "), statuses, "progress starts at 0");
        assertTrue(CLConfig.getInstance().getAllocations().isEmpty(), "no buffer is left behind");
        // the scan dialog names its output files with the processor's format
        assertEquals(".png", OpenClImageProcessor.format.getExtension());
    }

    @Test
    void sceneRendererFitsAProjectionToAPlacedSceneAndFallsBackForOtherObservers() {
        Point3 eye = new Point3();
        // Contains every point and accepts every matcher, so it surrounds the eye, and
        // buildSceneRenderer falls back.
        Observer2 region = new Observer2() {
            @Override
            public boolean contains(double x, double y, double z, Config scene) {
                return true;
            }

            @Override
            public boolean accepts(Predicate<org.jogamp.vecmath.Tuple3d> matcher) {
                return true;
            }
        };
        SceneRenderer fallback = OclProjectionRenderer.buildSceneRenderer(region, eye, 50);
        assertInstanceOf(FallbackRenderer.class, fallback, "all around the eye");

        Observed scene = new Observed();
        org.jogamp.vecmath.Matrix4d placed = new org.jogamp.vecmath.Matrix4d();
        placed.setIdentity();
        // Identity plus a shift of -10 along z places the scene's position at (0, 0, -10), away
        // from the eye at the origin. That is enough for a fitted ProjectionRenderer.
        placed.setTranslation(new org.jogamp.vecmath.Vector3d(0, 0, -10));
        scene.setMatrix(placed);
        SceneRenderer fitted = OclProjectionRenderer.buildSceneRenderer(scene, eye, 50);
        assertInstanceOf(ProjectionRenderer.class, fitted, "the scene, in front of the eye, is in view");
    }
}
