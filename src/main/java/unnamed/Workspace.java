package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;

/**
 * The program's workspace: the package the session works on, and the tables that show its content.
 */
public class Workspace {

    private static volatile PackageBase currentPackage;
    private static final Tables tables = new Tables();

    /**
     * @return the package the session works on; a package with no location when none was set
     */
    public static synchronized PackageBase currentPackage() {
        if (currentPackage == null) {
            currentPackage = new PackageBase();
        }
        return currentPackage;
    }

    /**
     * @param pkg the package the session works on
     */
    public static synchronized void setCurrentPackage(PackageBase pkg) {
        currentPackage = pkg;
    }

    /** @return the tables showing the workspace's content */
    public static Tables tables() {
        return tables;
    }

    /**
     * The tables showing the workspace's content.
     */
    public static final class Tables {

        private final List<JTable> list = new ArrayList<>();

        /** @param table a table to keep */
        public synchronized void register(JTable table) {
            if (table != null && !list.contains(table)) {
                list.add(table);
            }
        }

        /** @param table a table no longer to keep */
        public synchronized void unregister(JTable table) {
            list.remove(table);
        }

        /** @return the tables */
        public synchronized List<JTable> getAll() {
            return Collections.unmodifiableList(new ArrayList<>(list));
        }

        /** Repaints every table. */
        public synchronized void repaintAll() {
            for (JTable table : list) {
                table.repaint();
            }
        }
    }
}
