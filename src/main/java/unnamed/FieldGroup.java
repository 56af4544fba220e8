package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel that groups a few related input fields of a settings panel under one heading.
 */
public class FieldGroup extends JPanel {

    private static final long serialVersionUID = 1L;

    // ---- a row of x, y, z fields (the transform editor's position and offset, see FormBuilder#addPointRow) ----

    public JTextField xField;
    public JTextField yField;
    public JTextField zField;
    /** the labels beside the fields (their difference from the start), or null when the row shows none */
    public JLabel xLabel;
    public JLabel yLabel;
    public JLabel zLabel;
    private final java.util.List<FieldGroup> linked = new java.util.ArrayList<>();

    /** Gives the fields room for ten digits. */
    public void layoutFields() {
        // Ten columns per field. All three fields must be set first, because a null field throws
        // here.
        for (JTextField field : fields()) {
            field.setColumns(10);
        }
    }

    public void setFieldsEditable(boolean editable) {
        for (JTextField field : fields()) {
            field.setEditable(editable);
        }
    }

    public void setLabelsVisible(boolean visible) {
        // Labels may be null when the row shows none, so each one is checked.
        for (JLabel label : new JLabel[] {xLabel, yLabel, zLabel}) {
            if (label != null) {
                label.setVisible(visible);
            }
        }
    }

    /**
     * Links the rows both ways: a number entered in a field of one moves the same field of the other by as much.
     */
    public void link(FieldGroup other) {
        // Linking both ways. Linking the same pair again adds each to the other's list twice and
        // adds a second set of listeners.
        linked.add(other);
        other.linked.add(this);
        for (FieldGroup row : new FieldGroup[] {this, other}) {
            for (int i = 0; i < 3; i++) {
                int axis = i;
                JTextField field = row.fields()[i];
                // Each field keeps its last parsed value in a one-element array. The twin reaches
                // it through the client property, so moving the twin can also move its baseline.
                double[] last = {parse(field.getText())};
                field.putClientProperty(FieldGroup.class, last);
                field.addActionListener(e -> {
                    double value = parse(field.getText());
                    // Text that doesn't parse, or a missing earlier value, moves no twin and only
                    // becomes the new baseline.
                    if (Double.isNaN(value) || Double.isNaN(last[0])) {
                        last[0] = value;
                        return;
                    }
                    for (FieldGroup group : row.linked) {
                        JTextField twin = group.fields()[axis];
                        double old = parse(twin.getText());
                        // A twin whose text doesn't parse is left as it is.
                        if (!Double.isNaN(old)) {
                            // The twin moves by the same difference. Example: last 2 and new 5
                            // move a twin at 10 to 13.
                            twin.setText(String.valueOf(MoneyUtil.round3(old + value - last[0])));
                            double[] twinLast = (double[]) twin.getClientProperty(FieldGroup.class);
                            // A later edit of the twin is then measured from its new text, not its
                            // old one.
                            if (twinLast != null) {
                                twinLast[0] = parse(twin.getText());
                            }
                        }
                    }
                    last[0] = value;
                });
            }
        }
    }

    /**
     * A new array on each call, in x, y, z order, matching the axis index 0 to 2.
     */
    private JTextField[] fields() {
        return new JTextField[] {xField, yField, zField};
    }

    /**
     * Blank or non-numeric text gives NaN, and null text throws.
     */
    private static double parse(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
