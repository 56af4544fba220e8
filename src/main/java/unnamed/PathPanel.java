package unnamed;

import java.nio.file.Path;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The settings dialog's paths tab: one read-only row for each folder the program works with.
 */
public class PathPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public PathPanel(PanelConfig config) {
        // There are two columns: the label at its own width, and the field growing to fill the
        // rest.
        setLayout(new MigLayout("", "[][grow,fill]", ""));
        // Rows follow the map's iteration order.
        for (Map.Entry<String, Path> entry : config.getPaths().entrySet()) {
            add(new JLabel(Messages.translate(entry.getKey())));
            // String.valueOf shows a null path as "null" instead of throwing.
            JTextField field = new JTextField(String.valueOf(entry.getValue()));
            field.setEditable(false);
            add(field, "wrap");
        }
    }
}
