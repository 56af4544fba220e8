package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

/**
 * Follows the focus of an editable form field: entering it selects its text, leaving it tells the program that
 * the field may have changed.
 */
public class FocusHandler implements FocusListener {

    private final JTextComponent field;
    private final AppContext7 context;

    /**
     * @param field the field
     * @param context the program told of the change, or null
     */
    public FocusHandler(JTextComponent field, AppContext7 context) {
        this.field = field;
        this.context = context;
    }

    @Override
    public void focusGained(FocusEvent e) {
        if (field.isEditable()) {
            field.selectAll();
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        field.select(0, 0);
        if (context != null && field.isEditable()) {
            context.refresh(field);
        }
    }
}
