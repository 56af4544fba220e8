/*
 * Shows one OK/Cancel dialog with a labelled spinner for each number, each kept within its own
 * bounds, plus an optional hint line below them. It gives back the chosen numbers in label order,
 * or null when the dialog is not confirmed.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Asks for a few whole numbers, each with its label and bounds, in one dialog.
 */
public class SizeDialog {

    private final String title;
    private final String hint;
    private final Component owner;

    public SizeDialog(String title, boolean modal, String hint, Component owner) {
        this.title = title;
        this.hint = hint;
        this.owner = owner;
    }

    /** @return the values chosen, or null when cancelled */
    public Integer[] promptValues(String[] labels, Integer[] values, Integer[] minimums, Integer[] maximums) {
        JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
        JSpinner[] spinners = new JSpinner[labels.length];
        for (int i = 0; i < labels.length; i++) {
            // Clamping keeps the spinner model from rejecting an out-of-range start value: with
            // bounds 1 to 10, a value of 15 starts at 10.
            int value = Math.max(minimums[i], Math.min(maximums[i], values[i]));
            spinners[i] = new JSpinner(new SpinnerNumberModel(value, minimums[i].intValue(), maximums[i].intValue(), 1));
            panel.add(new JLabel(labels[i]));
            panel.add(spinners[i]);
        }
        if (hint != null && !hint.isEmpty()) {
            panel.add(new JLabel(hint));
        }
        // Cancel and closing the window both count as not OK.
        if (JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return null;
        }
        Integer[] result = new Integer[labels.length];
        for (int i = 0; i < labels.length; i++) {
            // The models were built from int values, so their values stay Integer.
            result[i] = (Integer) spinners[i].getValue();
        }
        return result;
    }
}
