package unnamed;

import geometry.Plane;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Asks for the source unit and coordinate format of the points of an import (or an export); the two corner values
 * it is given are handed back as they are. {@link #getState}: 1 when confirmed, 2 when cancelled.
 */
public class UnitSettingsDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JComboBox<ListItem> formatBox = new JComboBox<>(AppContext8.getFormats(true));
    private final JComboBox<Unit> unitBox = new JComboBox<>(Unit.values());
    private Plane values;
    private Plane offset;
    private int state;

    /**
     * @param parent  the window it is shown over
     * @param system  the coordinate system of the values, or null
     * @param model   the package the values are for, or null
     * @param mode    whether the values are those of an import or an export
     */
    public UnitSettingsDialog(JFrame parent, Config system, PackageBase model, DialogMode mode) {
        super(parent, mode.name(), true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel(Messages2.getText("unit")));
        fields.add(unitBox);
        fields.add(new JLabel(Messages2.getText("format")));
        fields.add(formatBox);
        JButton ok = new JButton(Messages2.getText("ok"));
        ok.addActionListener(e -> close(1));
        JButton cancel = new JButton(Messages2.getText("cancel"));
        cancel.addActionListener(e -> close(2));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, java.awt.BorderLayout.CENTER);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        state = 2;
        pack();
        setLocationRelativeTo(parent);
    }

    private void close(int newState) {
        state = newState;
        dispose();
    }

    /** @return 1 when the values were confirmed, 2 when the dialog was cancelled or closed */
    public int getState() {
        return state;
    }

    public Plane getValues() {
        return values;
    }

    public void setValues(Plane values) {
        this.values = values;
    }

    public Plane getOffset() {
        return offset;
    }

    public void setOffset(Plane offset) {
        this.offset = offset;
    }

    public ListItem getSourceUnit() {
        return (ListItem) formatBox.getSelectedItem();
    }

    public void setSourceUnit(ListItem format) {
        formatBox.setSelectedItem(format);
    }

    public Unit getSourceUnitType() {
        return (Unit) unitBox.getSelectedItem();
    }

    public void setSourceUnitType(Unit unit) {
        unitBox.setSelectedItem(unit);
    }
}
