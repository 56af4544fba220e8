package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The editor of a unit-value field (see {@link SwingUi#createInputField}): it shows a {@link SliderItem} and gives
 * the value as a {@link Conversion}, in the unit of the field.
 */
public class PickerEditor {

    private final SliderItem item;

    public PickerEditor(SliderItem item) {
        this.item = item;
    }

    /** @return the component that edits the number */
    public JComponent getComponent() {
        return item.getComponent();
    }

    /** @return the label and the editing component in one panel */
    public JPanel getView() {
        return item.getView();
    }

    /** @return the value in the field's unit */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Conversion getEditorValue() {
        Object first = item.getPair().getFirst();
        double number = item.getNumber();
        // A Conversion keeps everything but its number, which is replaced; any other first element
        // is wrapped with the number in a new Conversion.
        if (first instanceof Conversion conversion) {
            return conversion.withValue(number);
        }
        return new Conversion(first, number);
    }
}
