/*
 * Tests the renderer settings page, which reads and writes the settings of the renderer of the
 * view added to the App. Each test builds its own App, and tearDown closes it when one was made.
 * The tests check that writes reach the renderer settings, that MAX_POINTS is raised to a minimum
 * of 1_000_000, that renderer and histogram settings are kept with the spike share clamped, and
 * that defaults are read when there is no view.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The renderer settings page: each setting read and written through the page, on the settings of the front end's
 * 3D view, its renderer state or its frame budget.
 */
class ViewerSettingsTest {

    /**
     * Left null by tests that build no App, which tearDown checks before closing.
     */
    private App app;

    /**
     * Builds a fresh App with a plain 3D view and returns the settings of that view's renderer,
     * which the page reads and writes.
     */
    private View3dSettings startWithView() {
        app = new App();
        CameraToolbarTest.PlainView view = new CameraToolbarTest.PlainView();
        app.addView(view);
        return view.getContent().getRenderer().getSettings();
    }

    @AfterEach
    void tearDown() throws Exception {
        if (app != null) {
            app.close();
        }
        Gui.disposeAll();
    }

    @Test
    void theViewsOwnSettingsAreReadAndWrittenOnItsRenderer() {
        View3dSettings renderer = startWithView();
        ViewerSettings page = new ViewerSettings();
        assertTrue(page.setValue(ViewSetting.METHOD, BoundingBoxMode.NONE, true));
        // The write went through to the renderer's own settings, not only to the page.
        assertEquals(BoundingBoxMode.NONE, renderer.getBoundingBoxMode());
        assertEquals(BoundingBoxMode.NONE, page.getValue(ViewSetting.METHOD));

        page.setValue(ViewSetting.WALK_METHOD, ColorMode.DEPTH_FIRST, true);
        page.setValue(ViewSetting.OLD_SORT, true, true);
        page.setValue(ViewSetting.RANGE_START, 5, true);
        // The page reads back an int, so 40.0 comes back as 40.
        page.setValue(ViewSetting.RANGE_END, 40.0, true);
        page.setValue(ViewSetting.SHOW_BB, true, true);
        // The last write wins, so SHOW_BB reads false.
        page.setValue(ViewSetting.SHOW_BB, false, true);
        assertEquals(ColorMode.DEPTH_FIRST, page.getValue(ViewSetting.WALK_METHOD));
        assertEquals(true, page.getValue(ViewSetting.OLD_SORT));
        assertEquals(5, page.getValue(ViewSetting.RANGE_START));
        assertEquals(40, page.getValue(ViewSetting.RANGE_END));
        assertEquals(false, page.getValue(ViewSetting.SHOW_BB));
    }

    @Test
    void theMaximumSetOnTheViewIsTheOneReadBack() {
        startWithView();
        ViewerSettings page = new ViewerSettings();
        page.setValue(ViewSetting.MAX_POINTS, 25_000_000L, true);
        assertEquals(25_000_000L, page.getValue(ViewSetting.MAX_POINTS));
        page.setValue(ViewSetting.MAX_POINTS, 100_000L, true);
        // 100_000 lies under the 1_000_000 floor and is raised to it; 25_000_000 above the floor
        // is kept.
        assertEquals(1_000_000L, page.getValue(ViewSetting.MAX_POINTS), "a budget under a whole frame is a whole frame");
    }

    @Test
    void theRendererStateAndTheHistogramSettingsAreKeptByThePage() {
        // No view is added here, yet the page still keeps these values.
        ViewerSettings page = new ViewerSettings();
        page.setValue(ViewSetting.INFLATE, 1.5, true);
        page.setValue(ViewSetting.OVERLAP, 0.25, true);
        page.setValue(ViewSetting.GO_BEHIND, 3.0, true);
        page.setValue(ViewSetting.BY_TAN, true, true);
        page.setValue(ViewSetting.SHOW_FRUSTUM, true, true);
        page.setValue(ViewSetting.HISTO_SPIKES, 1.7, true);
        page.setValue(ViewSetting.HISTO_POINTS, true, true);
        assertEquals(1.5, page.getValue(ViewSetting.INFLATE));
        assertEquals(0.25, page.getValue(ViewSetting.OVERLAP));
        assertEquals(3.0, page.getValue(ViewSetting.GO_BEHIND));
        assertEquals(true, page.getValue(ViewSetting.BY_TAN));
        assertEquals(true, page.getValue(ViewSetting.SHOW_FRUSTUM));
        // 1.7 is clamped to 1.0.
        assertEquals(1.0, page.getValue(ViewSetting.HISTO_SPIKES), "the share of spikes is kept within 0..1");
        assertEquals(true, page.getValue(ViewSetting.HISTO_POINTS));
        // These two are set back to false after they have been checked.
        page.setValue(ViewSetting.SHOW_FRUSTUM, false, true);
        page.setValue(ViewSetting.BY_TAN, false, true);
    }

    @Test
    void withoutAViewTheDefaultsAreRead() {
        app = new App();
        ViewerSettings page = new ViewerSettings();
        // With no view, the defaults are 10_000_000 points, the frustum-intersection method and no
        // bounding boxes.
        assertEquals(BoundingBoxMode.BOUNDING_BOX_INTERSECTS_FRUSTUM, page.getValue(ViewSetting.METHOD));
        assertEquals(10000000L, page.getValue(ViewSetting.MAX_POINTS));
        assertEquals(false, page.getValue(ViewSetting.SHOW_BB));

        // A column the page does not know is refused.
        assertFalse(page.setValue(new Column() { }, 1, true), "a column of another page is not taken");
    }
}
