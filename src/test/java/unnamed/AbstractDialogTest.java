/*
 * Page is the smallest AbstractDialog: two attributes held in a map, plus button factories that
 * record each button they create, in order. The tests show the page first, because the button row
 * is built by rebuildButtons. The recorded order then tells which index of madeButtons is which
 * button. Swing work runs on the event thread through Gui.onEdt, and all windows are disposed
 * after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * No dialog of the program fills the abstract dialog: the smallest one its members imply, a page of two values.
 * The places the content and the buttons are put at are hidden strings, blank in this copy, which the dialog's
 * BorderLayout refuses: the dialog is made but never shows.
 */
class AbstractDialogTest {

    /**
     * Declared order fixes the field order: WIDTH comes first, NAME second.
     */
    enum Field implements Attribute2 { WIDTH, NAME }

    static class Page extends AbstractDialog {
        final ButtonType buttons;
        /**
         * A mutable copy, because Map.of is immutable and setValue writes into the map.
         */
        final Map<Object, Object> values = new HashMap<>(Map.of(Field.WIDTH, 3, Field.NAME, "n"));
        /**
         * Factory names, in the order the dialog asked for them.
         */
        final List<String> made = new ArrayList<>();
        final List<JButton> madeButtons = new ArrayList<>();
        /**
         * Decides the result of shouldClose, and so whether validating succeeds.
         */
        boolean valid;
        /**
         * Counts the calls to onBeforeClose, so the test can tell a validated close from a
         * cancelled one.
         */
        int closing;

        Page(ButtonType buttons) {
            this.buttons = buttons;
        }

        @Override
        protected boolean canClose() {
            return true;
        }

        @Override
        protected ButtonType getButtonType() {
            return buttons;
        }

        @Override
        protected String getTitleKey() {
            return "page";
        }

        @Override
        protected boolean shouldClose() {
            return valid;
        }

        @Override
        protected void onBeforeClose() {
            closing++;
        }

        @Override
        public List<Attribute2> getAttributes() {
            return List.of(Field.values());
        }

        @Override
        public Object getValue(Object key) {
            return values.get(key);
        }

        @Override
        public void setValue(Object key, Object value, boolean notify) {
            values.put(key, value);
        }

        /**
         * Records the button and passes it through unchanged, so the dialog still gets the
         * superclass's button.
         */
        private JButton made(String name, JButton button) {
            made.add(name);
            madeButtons.add(button);
            return button;
        }

        @Override
        protected JButton createOkButton() {
            return made("ok", super.createOkButton());
        }

        @Override
        protected JButton createAltButton() {
            return made("alt", super.createAltButton());
        }

        @Override
        protected JButton createCloseButton() {
            return made("close", super.createCloseButton());
        }

        @Override
        protected JButton createNoButton() {
            return made("no", super.createNoButton());
        }

        @Override
        protected JButton createYesButton() {
            return made("yes", super.createYesButton());
        }

        /** Shows the page as the program would: the blank layout places are refused. */
        void tryShow() throws Exception {
            // show must run on the event thread; the IllegalArgumentException it throws is caught
            // and checked rather than failing the test.
            Gui.onEdt(() -> assertInstanceOf(IllegalArgumentException.class, catching(() -> show(null))));
            // After the refused show, no dialog is on screen.
            assertNull(Gui.showing(JDialog.class));
        }
    }

    @AfterEach
    void dispose() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void eachButtonTypeHasItsRow() throws Exception {
        Map<ButtonType, List<String>> rows = new HashMap<>();
        for (ButtonType type : List.of(ButtonType.NONE, ButtonType.OK, ButtonType.YES_NO, ButtonType.VALIDATE_CANCEL)) {
            Page page = new Page(type);
            page.tryShow();
            // Rebuilding after the show makes the page ask its factories for its row.
            Gui.onEdt(page::rebuildButtons);
            rows.put(type, page.made);
        }
        // For VALIDATE_CANCEL, "no" is made before "ok", so madeButtons index 0 cancels and index
        // 1 validates.
        assertEquals(Map.of(ButtonType.NONE, List.of(), ButtonType.OK, List.of("alt"), ButtonType.YES_NO,
                List.of("yes", "close"), ButtonType.VALIDATE_CANCEL, List.of("no", "ok")), rows);
    }

    @Test
    void aValidatedOrCancelledDialogCloses() throws Exception {
        Page page = new Page(ButtonType.VALIDATE_CANCEL);
        page.tryShow();
        Gui.onEdt(page::rebuildButtons);
        // a failed validation shakes the dialog where it shows on screen: it never shows here
        Gui.onEdt(() -> assertInstanceOf(java.awt.IllegalComponentStateException.class,
                catching(() -> page.madeButtons.get(1).doClick())));
        page.valid = true;
        // Now shouldClose returns true, so the same click closes the dialog.
        Gui.onEdt(() -> page.madeButtons.get(1).doClick());
        assertEquals(0, page.closing, "validated: hidden without the closing step");

        // Shown again, so the cancel click has an open dialog to close.
        page.tryShow();
        // Index 0 is the "no" button, which cancels.
        Gui.onEdt(() -> page.madeButtons.get(0).doClick());
        assertEquals(1, page.closing, "cancelled: the closing step runs");
    }

    @Test
    @SuppressWarnings("deprecation")
    void theFieldsShowAndSetTheValues() throws Exception {
        Page page = new Page(ButtonType.OK);
        List<Object> told = new ArrayList<>();
        // java.util.Observer is deprecated, hence the SuppressWarnings on the method.
        java.util.Observer observer = (source, value) -> told.add(value);
        // The observer watches WIDTH only.
        page.addObserver(Field.WIDTH, observer);
        AttributeField[] fields = page.createViewComponents();
        // Each field shows its value as text; the integer 3 appears as "3".
        assertEquals(List.of("3", "n"), List.of(fields[0].field.getText(), fields[1].field.getText()));

        Gui.onEdt(() -> {
            fields[0].field.setText("12");
            // Posting the action event commits the text, as Enter would; the value is stored as
            // the String "12", not an integer.
            fields[0].field.postActionEvent();
        });
        assertEquals("12", page.values.get(Field.WIDTH));
        assertEquals(List.of("12"), told);
        page.removeObserver(Field.WIDTH, observer);
        // After removal, applyValue still reports success, but told stays unchanged.
        assertTrue(page.applyValue(Field.WIDTH, "13", true));
        // null with the flag false is ignored and returns false.
        assertFalse(page.applyValue(Field.WIDTH, null, false), "null is ignored unless it clears");
        assertEquals(List.of("12"), told);
    }

    /**
     * Returns the RuntimeException the action throws, or null if it completes; a Runnable cannot
     * throw checked exceptions.
     */
    private static Throwable catching(Runnable action) {
        try {
            action.run();
            return null;
        } catch (RuntimeException e) {
            return e;
        }
    }
}
