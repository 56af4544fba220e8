package unnamed;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The row of an attribute on a page: its label and a text field that shows the page's value and applies what the
 * user enters.
 */
public class AttributeField {

    final JLabel label;
    final JTextField field;

    public AttributeField(Attribute2 attribute, Page2 page) {
        label = new JLabel(String.valueOf(attribute));
        Object value = page.getValue(attribute);
        // A missing value shows as an empty field. 20 is the field's width in columns.
        field = new JTextField(value == null ? "" : value.toString(), 20);
        // Applied only on the action event (Enter), not while typing; the field's text is read at
        // that moment.
        field.addActionListener(e -> page.applyValue(attribute, field.getText(), true));
    }
}
