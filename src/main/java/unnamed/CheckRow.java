package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * A row of a form with a check box, an option box and three value fields (see {@link MoneyUtil#addCheckRow}).
 */
public class CheckRow {

    /**
     * These public fields have no defaults: each stays null until whoever builds the row sets it.
     */
    public String name;
    public JCheckBox checkBox;
    public JCheckBox optionBox;
    public JTextField value1Field;
    public JTextField value2Field;
    public JTextField value3Field;
}
