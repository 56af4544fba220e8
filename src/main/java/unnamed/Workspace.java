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

    private final List<ImageItem> items = new java.util.concurrent.CopyOnWriteArrayList<>();
    private volatile String label = "";

    /** @return the label that tells the workspace apart from the others */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    /** @param item an image of the workspace */
    public void addItem(ImageItem item) {
        if (item != null && !items.contains(item)) {
            items.add(item);
        }
    }

    /** @return whether the image is one of the workspace */
    public boolean contains(ImageItem item) {
        return items.contains(item);
    }

    /**
     * @param sorted true for the image whose file name comes first, false for the image added first
     * @return the first image of the workspace, or null when it has none
     */
    public ImageItem firstItem(boolean sorted) {
        if (items.isEmpty()) {
            return null;
        }
        if (!sorted) {
            return items.get(0);
        }
        return items.stream().min(java.util.Comparator.comparing(ImageItem::getFileName,
                java.util.Comparator.nullsLast(String::compareTo))).orElse(null);
    }

    // ---- the schedule the schedule window's menus act on: its elements, camera sequences and selection ----

    private final List<ScheduleNode> elements = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<CameraSequence> sequences = new java.util.concurrent.CopyOnWriteArrayList<>();
    private volatile CameraSequence cameraSequence;
    private volatile Object selection;

    /**
     * Obfuscation leftover read by the schedule menus: null on the normal path.
     */
    public static WorkspaceEntry[] listEntries() {
        return null;
    }

    /** @return the elements of the schedule (the list itself) */
    public List<ScheduleNode> getElements() {
        return elements;
    }

    public void addElement(ScheduleNode element) {
        elements.add(element);
    }

    /** Removes an element from the schedule. */
    public boolean removeItem(ScheduleNode element) {
        return elements.remove(element);
    }

    /** @return the camera sequences (the list itself) */
    public List<CameraSequence> getSequences() {
        return sequences;
    }

    public void addEntry(CameraSequence sequence) {
        sequences.add(sequence);
    }

    /** Removes a camera sequence; it is no longer the one shown. */
    public boolean removeEntry(CameraSequence sequence) {
        if (cameraSequence == sequence) {
            cameraSequence = null;
        }
        return sequences.remove(sequence);
    }

    /** @return the camera sequence the views follow, or null */
    public CameraSequence getCameraSequence() {
        return cameraSequence;
    }

    /** Makes a camera sequence the one the views follow (null for none). */
    public void setCameraSequence(CameraSequence sequence) {
        cameraSequence = sequence;
    }

    /** @return what is selected in the schedule window, or null */
    public Object getSelection() {
        return selection;
    }

    public void select(Object selection) {
        this.selection = selection;
    }
}
