package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A labelled integer spinner that tells its value listeners when the user changes the value.
 */
public class ValueSpinner extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel label;
    private final JSpinner spinner;
    private final SpinnerNumberModel model;
    private boolean adjusting;

    /**
     * The start value is clamped because SpinnerNumberModel rejects a value outside min..max. min
     * above max still throws.
     */
    public ValueSpinner(String text, int min, int max, int value) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        label = new JLabel(text);
        model = new SpinnerNumberModel(Math.max(min, Math.min(max, value)), min, max, 1);
        spinner = new JSpinner(model);
        add(label);
        add(spinner);
    }

    /** @return the value */
    public Integer getValue() {
        return model.getNumber().intValue();
    }

    /** Sets the value (clamped to the range) without telling the value listeners. */
    public void setValue(int value) {
        int min = ((Number) model.getMinimum()).intValue();
        int max = ((Number) model.getMaximum()).intValue();
        // The flag keeps the change this setValue causes from reaching the value listeners. The
        // finally clears it even if the model throws.
        adjusting = true;
        try {
            // Clamped with the model's current bounds, so a value outside them is never set.
            model.setValue(Math.max(min, Math.min(max, value)));
        } finally {
            adjusting = false;
        }
    }

    /** {@code listener} is told of each change the user makes. */
    public void addValueListener(ActionListener listener) {
        // Each call adds its own wrapper, so a listener added twice is told twice.
        spinner.addChangeListener(e -> {
            // Changes made by setValue are dropped here; only the user's changes get through.
            if (!adjusting) {
                listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "value"));
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The label and spinner are children, so the panel's own flag alone would leave them
        // active.
        super.setEnabled(enabled);
        label.setEnabled(enabled);
        spinner.setEnabled(enabled);
    }
}
