/*
 * Checks the view state of a ScanTask. Building a ViewModel stores it in the task's viewModel
 * field, and the view stays active until the task executes; the static isActive returns false for
 * null. allItemsValid is false with no items, addItems drops duplicates and nulls, and the items
 * become valid once every clock has data.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The view state of a scan task: active while the task runs, its items valid once each clock has read its data.
 */
class ViewModelTest {

    private static ScanTask task() {
        // A task with only a name and minimal arguments is enough for these checks.
        return new ScanTask("scan", null, "", 1, 1, null, null, 0, null, null, null, null, null, null);
    }

    @Test
    void theViewFollowsItsScanTask() {
        ScanTask scan = task();
        ViewModel view = new ViewModel(scan);
        assertSame(view, scan.viewModel);
        assertTrue(ViewModel.isActive(view));
        // Once the task has executed, its view is no longer active.
        scan.execute(true);
        assertFalse(view.isActive());
        assertFalse(ViewModel.isActive(null));
    }

    @Test
    void itsItemsAreValidOnceEachHasItsData() {
        ViewModel view = new ViewModel(task());
        assertFalse(view.allItemsValid(), "no item: not valid");
        Clock first = new Clock();
        Clock second = new Clock();
        // Of the four entries, the repeated first clock and the null are dropped, leaving 2.
        view.addItems(Arrays.asList(first, second, first, null));
        assertEquals(2, view.getItems().size(), "each clock once, no null");
        first.setData("a");
        // One clock still lacks data, so the items are not yet all valid.
        assertFalse(view.allItemsValid());
        second.setData("b");
        assertTrue(view.allItemsValid());
    }
}
