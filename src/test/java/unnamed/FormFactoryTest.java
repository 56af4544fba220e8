/*
 * Builds a spinner row bound to a PropertyMap with value 5, range 1 to 10 and step 1, and checks
 * it starts at 5 and reaches 10 at the model's maximum. It then installs a slider UI with a
 * percent formatter and checks that value 25 is shown as "25%".
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.junit.jupiter.api.Test;

/** The form rows and the slider value display that the settings dialogs build with. */
class FormFactoryTest {

    @Test
    void spinnerRowIsBoundedAndSliderShowsItsFormattedValue() throws Exception {
        JPanel row = FormFactory.createSpinnerRow(new PropertyMap(), "count", "Count", 5, 1, 10, 1);
        JSpinner spinner = Gui.all(row, JSpinner.class, s -> true).get(0);
        assertEquals(5, spinner.getValue());
        spinner.setValue(((SpinnerNumberModel) spinner.getModel()).getMaximum());
        assertEquals(10, spinner.getValue());

        JSlider slider = new JSlider(0, 100, 40);
        // Installing the UI and changing the value both go through the event thread, as Swing
        // components expect.
        Gui.onEdt(() -> FormFactory.installSliderUiWithFormatter(slider, i -> i + "%"));
        Gui.onEdt(() -> slider.setValue(25));
        assertEquals("25%", ((SliderUi) slider.getUI()).getValueText());
    }
}
