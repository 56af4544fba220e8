/*
 * Drives InputDialog from the test thread while promptValues blocks on a worker thread. answer
 * finds the showing dialog, adjusts its sliders and presses OK or Cancel by the look-and-feel's
 * button text. The tests check the returned values, clamping to each slider's range, null on
 * Cancel or on closing the window, and main's loop that asks again with the previous values.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.event.WindowEvent;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class InputDialogTest {

    @AfterEach
    void tearDown() throws Exception {
        Gui.disposeAll();
    }

    /** Waits for the option pane and presses its button named by {@code key}, after {@code before} ran on it. */
    private static void answer(String key, java.util.function.Consumer<List<LabeledSlider>> before) throws Exception {
        // Waits for a dialog to show, because the worker thread opens it on its own schedule.
        JDialog dialog = Gui.waitFor(() -> Gui.showing(JDialog.class));
        Gui.onEdt(() -> {
            before.accept(Gui.all(dialog.getContentPane(), LabeledSlider.class, s -> true));
            // The button is matched by the look-and-feel text for key, such as
            // OptionPane.okButtonText.
            String text = UIManager.getString(key);
            Gui.all(dialog.getContentPane(), JButton.class, b -> text.equals(b.getText())).get(0).doClick();
        });
        // Waits for the dialog to close before returning, so the next answer can't pick up this
        // same dialog.
        Gui.waitFor(() -> dialog.isShowing() ? null : true);
    }

    @Test
    void asksForSeveralIntegersWithSlidersAndReturnsThem() throws Exception {
        AtomicReference<Integer[]> values = new AtomicReference<>();
        // promptValues blocks until the dialog is answered, so it runs on its own thread while
        // this one answers.
        Thread worker = new Thread(() -> values.set(new InputDialog("", true, "how many", null)
                .promptValues(new String[] {"a", "b", "c"}, new Integer[] {2, 25}, null, new Integer[] {200, 50})));
        worker.start();
        answer("OptionPane.okButtonText", sliders -> {
            assertEquals(3, sliders.size());
            sliders.get(1).setValue(40);
            sliders.get(0).setValue(500);
        });
        worker.join(10_000);
        // 500 on the first slider comes back as 200, 40 stays as it is, and the third slider,
        // given no value, returns 0.
        assertArrayEquals(new Integer[] {200, 40, 0}, values.get(), "each value within its slider's range");

        worker = new Thread(() -> values.set(new InputDialog("", true, null, null)
                .promptValues(new String[] {"a"}, null, null, null)));
        worker.start();
        answer("OptionPane.cancelButtonText", sliders -> { });
        worker.join(10_000);
        assertNull(values.get());
    }

    @Test
    void closingTheWindowCancels() throws Exception {
        // Starts non-null so that the null found afterwards shows promptValues really returned
        // null.
        AtomicReference<Integer[]> values = new AtomicReference<>(new Integer[0]);
        Thread worker = new Thread(() -> values.set(new InputDialog("", true, null, null)
                .promptValues(new String[] {"a"}, new Integer[] {5}, null, null)));
        worker.start();
        JDialog dialog = Gui.waitFor(() -> Gui.showing(JDialog.class));
        Gui.onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        worker.join(10_000);
        assertNull(values.get(), "closed as cancelled, no values");
    }

    @Test
    void mainAsksAgainWithTheLastValuesUntilCancelled() throws Exception {
        Thread main = new Thread(() -> InputDialog.main(new String[0]));
        main.start();
        answer("OptionPane.okButtonText", sliders -> sliders.get(0).setValue(7));
        // The second dialog opens with 7, the value accepted in the first, and cancelling it ends
        // main.
        answer("OptionPane.cancelButtonText", sliders -> assertEquals(7, sliders.get(0).getValue()));
        main.join(10_000);
        assertFalse(main.isAlive());
    }
}
