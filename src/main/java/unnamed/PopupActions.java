package unnamed;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * What the entries of the schedule window's context menus do with its elements and camera sequences, on the
 * window's workspace.
 */
public final class PopupActions {

    private PopupActions() {
    }

    /**
     * A null window gives a null workspace, and the actions that check for it then do nothing.
     */
    private static Workspace workspaceOf(MainWindow4 window) {
        return window == null ? null : window.getController();
    }

    /** Shows the entry's properties in a message box over the window. */
    public static void showProperties(MainWindow4 window, SelectableEntry entry) {
        // The entry must not be null. A null window places the box over a default frame.
        JOptionPane.showMessageDialog(window, entry.describe(), entry.getName(), JOptionPane.INFORMATION_MESSAGE);
    }

    /** Selects the schedule of the element. */
    public static void openSchedule(MainWindow4 window, ScheduleNode node) {
        Workspace workspace = workspaceOf(window);
        if (workspace != null) {
            workspace.select(node.getSchedule());
        }
    }

    /** Selects the camera sequence. */
    public static void openSequence(MainWindow4 window, CameraSequence sequence) {
        Workspace workspace = workspaceOf(window);
        if (workspace != null) {
            workspace.select(sequence);
        }
    }

    /** Renames the entry with the name the user gives (nothing when cancelled or left empty). */
    public static void edit(MainWindow4 window, SelectableEntry entry) {
        // With no choices given, the dialog shows a text field filled with the current name;
        // cancel returns null.
        Object name = JOptionPane.showInputDialog(window, entry.describe(), entry.getName(),
                JOptionPane.QUESTION_MESSAGE, null, null, entry.getName());
        if (name != null && !name.toString().trim().isEmpty()) {
            entry.setName(name.toString().trim());
        }
    }

    /** Adds a copy of the element after it. */
    public static void duplicate(MainWindow4 window, ScheduleNode node) {
        insertAfter(workspaceOf(window) == null ? null : workspaceOf(window).getElements(), node, node.copy());
    }

    /** Adds a copy of the camera sequence after it. */
    public static void duplicate(MainWindow4 window, CameraSequence sequence) {
        insertAfter(workspaceOf(window) == null ? null : workspaceOf(window).getSequences(), sequence,
                sequence.copy());
    }

    private static <T> void insertAfter(List<T> list, T entry, T copy) {
        if (list != null) {
            int i = list.indexOf(entry);
            // An entry that is not in the list gets its copy appended at the end.
            list.add(i < 0 ? list.size() : i + 1, copy);
        }
    }

    public static void delete(MainWindow4 window, ScheduleNode node) {
        Workspace workspace = workspaceOf(window);
        if (workspace != null) {
            workspace.removeItem(node);
        }
    }

    public static void delete(MainWindow4 window, CameraSequence sequence) {
        Workspace workspace = workspaceOf(window);
        if (workspace != null) {
            workspace.removeEntry(sequence);
        }
    }

    /** Moves the element one place up in the schedule. */
    public static void move(MainWindow4 window, ScheduleNode node) {
        moveUp(workspaceOf(window) == null ? null : workspaceOf(window).getElements(), node);
    }

    /** Moves the camera sequence one place up. */
    public static void move(MainWindow4 window, CameraSequence sequence) {
        moveUp(workspaceOf(window) == null ? null : workspaceOf(window).getSequences(), sequence);
    }

    private static <T> void moveUp(List<T> list, T entry) {
        int i = list == null ? -1 : list.indexOf(entry);
        // The first entry, or one not in the list (-1), stays. Otherwise it swaps with the one
        // before: moving c in [a, b, c] gives [a, c, b].
        if (i > 0) {
            list.remove(i);
            list.add(i - 1, entry);
        }
    }

    /** Shows the object the element works on in every view. */
    public static void show(MainWindow4 window, ScheduleNode node) {
        // Targets that are no DisplayTarget are left as they are.
        if (node.getTarget() instanceof DisplayTarget target) {
            target.setAllViewsVisible(true, true);
        }
    }

    /** Hides the object the element works on in every view. */
    public static void hide(MainWindow4 window, ScheduleNode node) {
        if (node.getTarget() instanceof DisplayTarget target) {
            target.setAllViewsVisible(false, true);
        }
    }

    /** Makes the camera sequence the one the views follow and selects it. */
    public static void show(MainWindow4 window, CameraSequence sequence) {
        Workspace workspace = workspaceOf(window);
        if (workspace != null) {
            workspace.setCameraSequence(sequence);
            workspace.select(sequence);
        }
    }

    /** Makes the camera sequence the one the workspace's views follow, from its start. */
    public static void applySequence(Workspace workspace, CameraSequence sequence) {
        // Unlike the window-based actions, this one needs a non-null workspace and sequence.
        sequence.reset(null, false);
        workspace.setCameraSequence(sequence);
    }

    public static void setActive(MainWindow4 window, CameraSequence sequence, boolean active) {
        sequence.setActive(active);
    }
}
