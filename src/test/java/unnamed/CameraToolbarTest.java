package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;

import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import geometry.Vector3;

/**
 * The overlay toolbar of the views: its buttons, pressed with the mouse on the view's canvas, move the camera.
 * The fly/walk and human-height buttons are only made for a {@link NavigableView3D}, which can't be built here
 * (its layout constraint is a blank hidden string), so they are checked only to be left out of a plain view.
 */
class CameraToolbarTest {

    /** A view of the scene in no window. */
    static class PlainView extends BaseView {
        /**
         * A fixed canvas size, so the bar's button positions are known.
         */
        PlainView() {
            super(null, true, false, ViewType.VIEW3D);
            getCanvas().setSize(400, 300);
        }
    }

    /** the centre of the first button of a bar at the top left of the view (bar at (1, 5), 3 px padding) */
    private static final int FIRST_X = 1 + 3 + 15;
    private static final int FIRST_Y = 5 + 3 + 15;

    /**
     * Dispatched on the event thread as a press and then a release of the first button, as a real
     * click arrives.
     */
    private static void click(BaseView view, int x, int y) throws Exception {
        Canvas canvas = view.getCanvas();
        Gui.onEdt(() -> {
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
                canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), 0, x, y, 1, false,
                        MouseEvent.BUTTON1));
            }
        });
    }

    /**
     * Only the eye position of the camera vectors is read.
     */
    private static Vector3 eye(BaseView view) {
        Vector3 eye = new Vector3();
        view.getCanvas().getCameraVectors(null, null, null, eye);
        return eye;
    }

    @AfterEach
    void tearDown() throws Exception {
        // Views left open would carry over into the next test.
        Gui.disposeAll();
    }

    @Test
    void theProjectionButtonSwitchesBetweenPerspectiveAndOrthographic() throws Exception {
        PlainView view = new PlainView();
        CameraToolbar.create(view, List.of(ToolMode.PROJECTION_CAMERA, ToolMode.RESET_VIEW), Position2.TOP);
        assertEquals(ProjectionType.PERSPECTIVE, view.getProjection());
        click(view, FIRST_X, FIRST_Y);
        assertEquals(ProjectionType.ORTHOGRAPHIC, view.getProjection());
        click(view, FIRST_X, FIRST_Y);
        assertEquals(ProjectionType.PERSPECTIVE, view.getProjection());
    }

    @Test
    void theMoveAroundToggleOpensTheDirectionBarWhoseButtonsTurnTheCamera() throws Exception {
        PlainView view = new PlainView();
        CameraToolbar.create(view, List.of(ToolMode.MOVE_AROUND), Position2.TOP);
        // One button (30 px) and 3 px of padding right of the toggle's centre, 3 px lower, where
        // the direction bar's right button sits once opened.
        int rightX = FIRST_X + 3 + 30;
        int rightY = FIRST_Y + 3;
        click(view, rightX, rightY);
        assertEquals(500.0, eye(view).z, 1e-6, "the direction bar is closed: the click falls beside the toggle");

        click(view, FIRST_X, FIRST_Y);
        click(view, rightX, rightY);
        Vector3 eye = eye(view);
        assertEquals(500.0, eye.x, 1e-6, "the camera looks from the right");
        assertEquals(0.0, eye.z, 1e-3);
    }

    @Test
    void theZoomButtonsBringTheCameraCloserOrFarther() throws Exception {
        PlainView view = new PlainView();
        CameraToolbar.create(view, List.of(ToolMode.ZOOM), Position2.TOP);
        click(view, FIRST_X, FIRST_Y);
        // Zoom in scales the distance 500 by 0.9 to 450; zoom out then scales it by 1.1 to 495.
        assertEquals(450.0, view.getCanvas().getDistance(), 1e-6);
        click(view, FIRST_X + 30, FIRST_Y);
        assertEquals(495.0, view.getCanvas().getDistance(), 1e-6);
    }

    @Test
    void theBarIsDrawnOnTheViewsCanvas() {
        PlainView view = new PlainView();
        CameraToolbar toolbar = CameraToolbar.create(view, List.of(ToolMode.ZOOM), Position2.TOP);
        // Painting must only not throw.
        toolbar.paint(view.getCanvas().getGraphics2D(), view.getCanvas().getSize());
    }

    @Test
    void theNavigableViewButtonsAreLeftOutOfAPlainView() throws Exception {
        PlainView view = new PlainView();
        CameraToolbar toolbar = CameraToolbar.create(view, List.of(ToolMode.FLY_WALK, ToolMode.HUMAN_HEIGHT),
                Position2.TOP);
        // 3 px of padding on each side and no button.
        assertEquals(6, toolbar.getWidth(), "no button: only the padding");
        Vector3d before = new Vector3d(eye(view));
        click(view, FIRST_X, FIRST_Y);
        assertTrue(before.epsilonEquals(eye(view), 1e-9));
    }
}
