package unnamed;

import java.nio.file.Path;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a file's name, its whole path as the tool tip.
 */
public class FileNameCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    protected void setValue(Object value) {
        // Only a Path gets the short name and tool tip; any other value is shown as the default
        // renderer shows it.
        if (value instanceof Path path) {
            setText(String.valueOf(path.getFileName()));
            setToolTipText(path.toString());
        } else {
            super.setValue(value);
        }
    }
}
