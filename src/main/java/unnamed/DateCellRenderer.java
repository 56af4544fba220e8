package unnamed;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a date in the short date and time format of the locale.
 */
public class DateCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    protected void setValue(Object value) {
        // A new format is made on each call. Anything that is not a Date, null included, shows as
        // empty text.
        setText(value instanceof Date date
                ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date) : "");
    }
}
