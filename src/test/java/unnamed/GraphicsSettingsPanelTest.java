/*
 * Checks that the graphics settings panel's reset puts the scene limit back to the value last read
 * from settings, after its slider was moved.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The graphics settings panel's reset. */
class GraphicsSettingsPanelTest {

    @AfterEach
    void close() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void resetBringsBackTheLastSavedSceneLimit() throws Exception {
        Settings6.readStream(new ByteArrayInputStream(new byte[0]), true);
        int saved = RenderConfig.getLimit(false);
        new App();
        AppContext10 app = new AppContext10(new JFrame(), AppContext3.getInstance());
        GraphicsSettingsPanel[] panel = new GraphicsSettingsPanel[1];
        Gui.onEdt(() -> panel[0] = new GraphicsSettingsPanel(app));
        LabeledSlider sceneLimit = Gui.all(panel[0], LabeledSlider.class, s -> true).get(2);
        // The new value always differs from the saved one: 5 becomes 4, and 1 or less becomes 2.
        Gui.onEdt(() -> sceneLimit.setValue(saved > 1 ? saved - 1 : 2));

        // The reset is the second button placed directly in the panel, not inside a nested
        // container.
        JButton reset = Gui.all(panel[0], JButton.class, b -> b.getParent() == panel[0]).get(1);
        Gui.onEdt(reset::doClick);
        assertEquals(saved, RenderConfig.getLimit(false));
    }
}
