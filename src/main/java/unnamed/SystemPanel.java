/*
 * Builds a read-only, two-column table of selected Java and operating system properties, followed
 * by the processor count and memory figures of the running JVM. The constructor wraps the table in
 * a scroll pane and fills it through refresh, which rebuilds every row from scratch, so calling it
 * again replaces old values instead of appending.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A read-only table of the system the program runs on: Java runtime, operating system, processors and memory, each
 * under its system property name.
 */
public class SystemPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final String[] PROPERTIES = {"java.version", "java.vendor", "java.home", "os.name", "os.version",
            "os.arch", "user.dir"};

    /**
     * The two columns hold key and value under blank names; the constructor removes the header, so
     * the names never show.
     */
    private final DefaultTableModel model = new DefaultTableModel(new Object[0][], new Object[]{"", ""}) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            // Refusing every cell keeps the values from being edited in place.
            return false;
        }
    };

    public SystemPanel() {
        super(new BorderLayout());
        JTable table = new JTable(model);
        table.setTableHeader(null);
        add(new JScrollPane(table), BorderLayout.CENTER);
        refresh();
    }

    /** Reads the values again. */
    public final void refresh() {
        model.setRowCount(0);
        for (String key : PROPERTIES) {
            model.addRow(new Object[]{key, System.getProperty(key, "")});
        }
        Runtime runtime = Runtime.getRuntime();
        model.addRow(new Object[]{"availableProcessors", runtime.availableProcessors()});
        // Memory figures are raw byte counts as Runtime reports them, shown unformatted.
        model.addRow(new Object[]{"maxMemory", runtime.maxMemory()});
        model.addRow(new Object[]{"totalMemory", runtime.totalMemory()});
        model.addRow(new Object[]{"freeMemory", runtime.freeMemory()});
    }
}
