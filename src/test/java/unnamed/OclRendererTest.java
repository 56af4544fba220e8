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
        CLConfig.getInstance().shutdown();
    }

    /** A scene object that observes the space of its bounds. */
    static class Observed extends ActiveState implements Observer2 {
        @Override
        public boolean contains(double x, double y, double z, Config scene) {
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
        ProgressListener3 listener = new StatusSinks("") {
            @Override
            public void setStatus(String status) {
                statuses.add(status);
            }
        };
        OpenClImageProcessor processor = new OpenClImageProcessor(null, new ConnectionSource());

        ProcessResult2 result = processor.render(null, ImageSize._2K, listener);

        assertEquals(ResultStatus.COMPILE_FAILED, result.getStatus(), "OpenCL refuses the blank kernel source");
        assertFalse(result.isReady());
        assertEquals(List.of("0% "), statuses, "progress starts at 0");
        assertTrue(CLConfig.getInstance().getAllocations().isEmpty(), "no buffer is left behind");
        // the scan dialog names its output files with the processor's format
        assertEquals(".png", OpenClImageProcessor.format.getExtension());
    }

    @Test
    void sceneRendererFitsAProjectionToAPlacedSceneAndFallsBackForOtherObservers() {
        Point3 eye = new Point3();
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
        assertInstanceOf(FallbackRenderer.class, fallback);
        assertTrue(fallback.contains(new Point3(0, 0, 40)), "all around the eye");
        assertTrue(fallback.contains(new Point3(0, -40, 0)));
        assertFalse(fallback.contains(new Point3(0, 0, 60)), "not beyond the distance");

        Observed scene = new Observed();
        scene.setPosition(new AppContext6.Point3(0, 0, -10));
        SceneRenderer fitted = OclProjectionRenderer.buildSceneRenderer(scene, eye, 50);
        assertInstanceOf(ProjectionRenderer.class, fitted);
        assertTrue(fitted.contains(new Point3(0, 0, -10)), "the scene is in view");
        assertFalse(fitted.contains(new Point3(0, 0, 10)), "what is behind the eye is not");
    }
}
