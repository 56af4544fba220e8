package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A property item that edits a number in a unit: a label and a spinner laid out in a text style. The page it
 * edits holds a {@link ValuePair} of the unit conversion and the number; a change in the spinner writes a new
 * pair through the item's {@link FieldBinding}, so that a read-only binding leaves the page as it is.
 */
public class SliderItem extends Item3 {

    private final Messages messages;
    private final FieldBinding binding;
    private final Page2 page;
    private final LayoutBuilder style;
    private JPanel view;
    private JSpinner spinner;

    /**
     * @param messages the item's tool tip (may be null)
     * @param binding how the item reads and writes the page
     * @param page the page holding the value
     * @param style the layout of the label and the spinner
     */
    public SliderItem(Messages messages, FieldBinding binding, Page2 page, LayoutBuilder style) {
        super(messages);
        this.messages = messages;
        this.binding = binding;
        this.page = page;
        this.style = style;
    }

    /** An item editing the number a page holds under a drawing flag (as a plain number). */
    public SliderItem(Messages messages, DrawFlag flag, Page2 page, LayoutBuilder style) {
        // Reads the flag's value; a write stores only the number of a pair, so the flag keeps a
        // plain number.
        this(messages, Page2.createEditable(ComponentFactory.SCALE, flag.name(), p -> p.getValue(flag),
                (p, v) -> p.setValue(flag, v instanceof ValuePair<?, ?> pair ? pair.getSecond() : v, true), null),
                page, style);
    }

    /** @return the page's value: the conversion and the number */
    public ValuePair<?, ?> getPair() {
        Object value = binding.read(page);
        // A plain value is wrapped with a null conversion, so callers always get a pair.
        return value instanceof ValuePair<?, ?> pair ? pair : new ValuePair<>(null, value);
    }

    /** @return the number the item shows */
    public double getNumber() {
        Object number = getPair().getSecond();
        // Anything that is not a Number, null included, reads as 0.
        return number instanceof Number n ? n.doubleValue() : 0;
    }

    /**
     * Writes a new number to the page, keeping the conversion.
     *
     * @return true when the page took it
     */
    public boolean setNumber(double number) {
        // The pair keeps its conversion and only the number changes.
        boolean written = binding.write(page, getPair().withSecond(number));
        // The spinner is reset to what the page holds, so a refused write puts the old number
        // back; resetting only on a difference stops the change listener from looping.
        if (spinner != null && ((Number) spinner.getValue()).doubleValue() != getNumber()) {
            spinner.setValue(getNumber());
        }
        return written;
    }

    /** @return the spinner that edits the number, made on first use */
    public JComponent getComponent() {
        if (spinner == null) {
            // Bounds span the whole double range, so the spinner never clamps the page's value;
            // the step is 1.
            spinner = new SliderComponent(new SpinnerNumberModel(getNumber(), -Double.MAX_VALUE, Double.MAX_VALUE, 1.0));
            // The tool tip is set only when messages has a non-empty key.
            if (messages != null && !messages.getKey().isEmpty()) {
                spinner.setToolTipText(messages.getText());
            }
            // Whether the spinner can be edited follows the binding's access to this page.
            SwingUi.applyEditState(spinner, binding.getAccess(page));
            spinner.addChangeListener(e -> setNumber(((Number) spinner.getValue()).doubleValue()));
        }
        return spinner;
    }

    /** @return the label and the spinner in one panel, made on first use */
    public JPanel getView() {
        if (view == null) {
            // style is both the panel's layout and, through getKey, the constraint the spinner is
            // added with.
            view = new JPanel(style);
            view.add(new JLabel(binding.getLabel()));
            view.add(getComponent(), style.getKey());
            // Visibility is read once, when the view is built; a later change of access does not
            // update it here.
            view.setVisible(binding.getAccess(page).isVisible());
        }
        return view;
    }
}
