/*
 * Builds the settings panels and checks that moving a control changes the setting at once, with no
 * apply step. The binding test copies settings between two panels and back into their settings
 * objects, comparing their states at each step.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JFrame;
import javax.swing.JSlider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The settings panels: each change is pushed live; the mouse binding panels load, save, apply and match. */
class SettingsPanelsTest {

    @AfterEach
    void close() throws Exception {
        Gui.disposeAll();
    }

    /**
     * Creates the App before the context, so App.getInstance() in the tests refers to an instance
     * made here.
     */
    private static AppContext10 host() {
        new App();
        return new AppContext10(new JFrame(), AppContext3.getInstance());
    }

    @Test
    void effectPanelPushesTheScaleLive() throws Exception {
        EffectSettingsPanel[] panel = new EffectSettingsPanel[1];
        Gui.onEdt(() -> panel[0] = new EffectSettingsPanel(host()));
        // The scale slider is told apart from the others as the one whose minimum is 2.
        JSlider scale = Gui.all(panel[0], JSlider.class, s -> s.getMinimum() == 2).get(0);
        Gui.onEdt(() -> scale.setValue(10));
        assertEquals(10, App.getInstance().getScale(), 1e-9);
    }

    @Test
    void graphicsPanelPushesTheSceneLimitLive() throws Exception {
        GraphicsSettingsPanel[] panel = new GraphicsSettingsPanel[1];
        Gui.onEdt(() -> panel[0] = new GraphicsSettingsPanel(host()));
        // The scene limit is the third LabeledSlider in the panel's component order.
        LabeledSlider sceneLimit = Gui.all(panel[0], LabeledSlider.class, s -> true).get(2);
        int before = RenderConfig.getLimit(false);
        // The wanted value always differs from the current one. A current value above 1 gives one
        // less; a value of 0 or 1 gives 2.
        int wanted = before > 1 ? before - 1 : 2;
        Gui.onEdt(() -> sceneLimit.setValue(wanted));
        assertEquals(wanted, RenderConfig.getLimit(false));
    }

    @Test
    void bindingPanelsLoadSaveApplyAndMatch() {
        // The two Settings differ in their boolean flags, so the panels built from them do not
        // match at first.
        b.Settings first = new b.Settings(0, true, false, false, true);
        b.Settings second = new b.Settings(0, false, false, false, false);
        SettingsPanel2 a = new SettingsPanel2(first, "", null);
        SettingsPanel2 b = new SettingsPanel2(second, "", null);
        assertFalse(a.matchesState(b));
        // Once first's values are applied, b's state matches a's.
        b.applySettings(first);
        assertTrue(b.matchesState(a));
        // Saving writes b's boxes back into second, the object b was built with.
        b.saveSettings();
        assertTrue(second.isFirst() && second.isFourth());
        b.applySettings(null);
        // After applySettings(null), b's first box no longer agrees with a's.
        assertNotEquals(a.firstBox.isSelected(), b.firstBox.isSelected());
    }
}
