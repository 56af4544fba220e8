package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * A slider with its title above it: either over a range of whole numbers (the value is shown next to the title)
 * or over a list of named steps (the names are shown under the slider and the value is the step's index). Its
 * action listeners are told each time the value changes, with the labeled slider as source.
 */
public class LabeledSlider extends JPanel {

    private static final long serialVersionUID = 1L;

    private final String title;
    private final JLabel titleLabel;
    private final JSlider slider;
    private final String[] stepNames;
    /**
     * Copy-on-write so a listener can add listeners while it is being told.
     */
    private final List<ActionListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * A slider over named steps.
     *
     * @param title the title shown above the slider
     * @param stepNames the names of the steps, lowest first
     * @param value the index of the step first chosen (brought into the range of steps)
     */
    public LabeledSlider(String title, String[] stepNames, int value) {
        // An empty step list gives the range 0..0 rather than 0..-1.
        this(title, 0, Math.max(0, stepNames.length - 1), value, stepNames);
    }

    /**
     * A slider over a range of whole numbers.
     *
     * @param title the title shown above the slider
     * @param min the lowest value
     * @param max the highest value
     * @param value the value first chosen (brought into the range)
     */
    public LabeledSlider(String title, int min, int max, int value) {
        this(title, min, max, value, null);
    }

    private LabeledSlider(String title, int min, int max, int value, String[] stepNames) {
        super(new BorderLayout());
        this.title = title == null ? "" : title;
        this.stepNames = stepNames;
        // A max below min is raised to min, so JSlider never gets an inverted range: min 5 and max
        // 2 become 5..5.
        int high = Math.max(min, max);
        // The first value is clamped because JSlider throws IllegalArgumentException for a value
        // outside its range.
        slider = new JSlider(min, high, clamp(value, min, high));
        if (stepNames != null) {
            Hashtable<Integer, JComponent> table = new Hashtable<>();
            for (int i = 0; i < stepNames.length; i++) {
                // The label keys are the step indexes, which match the slider values 0..n-1.
                table.put(i, new JLabel(stepNames[i]));
            }
            slider.setLabelTable(table);
            slider.setPaintLabels(true);
            slider.setMajorTickSpacing(1);
            // Snaps to every tick, so a drag lands on a step.
            slider.setSnapToTicks(true);
        }
        titleLabel = new JLabel();
        // The title is set before the change listener exists, so building the slider fires no
        // action.
        updateTitle();
        // Each change, including each step of a drag, updates the title and tells the listeners.
        slider.addChangeListener(event -> {
            updateTitle();
            fireAction();
        });
        add(titleLabel, BorderLayout.NORTH);
        add(slider, BorderLayout.CENTER);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private void updateTitle() {
        // Step sliders show only the title, since the step labels show the value. Number sliders
        // add the value, so "Size" at 12 reads "Size 12".
        titleLabel.setText(stepNames != null ? title : title + " " + slider.getValue());
    }

    private void fireAction() {
        // The command is the value as text, such as "3". The source is this panel, not the inner
        // JSlider.
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(slider.getValue()));
        for (ActionListener listener : listeners) {
            listener.actionPerformed(event);
        }
    }

    /**
     * @return the value chosen (the step's index for a slider over named steps)
     */
    public Integer getValue() {
        return slider.getValue();
    }

    /**
     * Chooses a value (brought into the range); the listeners are told when it changes.
     */
    public void setValue(int value) {
        // Setting the current value again fires nothing, since JSlider reports only changes.
        slider.setValue(clamp(value, slider.getMinimum(), slider.getMaximum()));
    }

    /**
     * Chooses a value (brought into the range) and tells the listeners, also when the value stays the same.
     */
    public void applyValue(int value) {
        int newValue = clamp(value, slider.getMinimum(), slider.getMaximum());
        // JSlider fires no change for an equal value, so the listeners are told directly here.
        if (newValue == slider.getValue()) {
            fireAction();
        } else {
            slider.setValue(newValue);
        }
    }

    /**
     * @param listener told each time the value changes
     */
    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The inner slider and the title are disabled too, because disabling the panel alone does
        // not stop their input.
        super.setEnabled(enabled);
        slider.setEnabled(enabled);
        titleLabel.setEnabled(enabled);
    }
}
