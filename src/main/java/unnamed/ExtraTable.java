package unnamed;

import java.util.List;

/**
 * The extra tree table of the session's window ({@link MainWindow4}, premium edition): the workspace's node
 * tree.
 */
public class ExtraTable extends ModelTreeTable implements Exporter {

    private static final long serialVersionUID = 1L;

    /**
     * @see ModelTreeTable#ModelTreeTable(Object, ColumnSpec, String[], PropertyMap, boolean, int, PropertyMap,
     *      PropertyMap, List, PropertyMap)
     */
    public ExtraTable(NodeTreeModel model, ColumnSpec spec, String[] columns, PropertyMap config, boolean editable, int rows,
            PropertyMap columnOptions, PropertyMap columnSettings, List<?> entries, PropertyMap details) {
        super(model, spec, columns, config, editable, rows, columnOptions, columnSettings, entries, details);
    }

    // ---- exporting schedules (the schedule window's extended menus) ----

    /** Writes the element's schedule, an entry a line, to the file of its name in the project's folder. */
    @Override
    public void exportSchedule(MainWindow4 window, ScheduleNode node) {
        PackageBase project = Workspace.currentPackage();
        // Without a schedule, a current package or a package location, nothing is written and
        // nobody is told.
        if (node.getSchedule() == null || project == null || project.getLocation() == null) {
            return;
        }
        // The file is named after the schedule and lies in the project's folder. An existing file
        // of that name is overwritten.
        write(project.getLocation().resolve(node.getSchedule().getName()), node.getSchedule());
    }

    /** Writes the element's schedule to a file the user chooses. */
    @Override
    public void exportScheduleAs(MainWindow4 window, ScheduleNode node) {
        if (node.getSchedule() == null) {
            return;
        }
        ExtendedFileChooser chooser = new ExtendedFileChooser();
        // Only proposes the schedule's name; the user may pick another file.
        chooser.setSelectedFile(new java.io.File(node.getSchedule().getName()));
        // Cancelling, or approving without a file, writes nothing.
        if (chooser.showSaveDialog(window) == javax.swing.JFileChooser.APPROVE_OPTION
                && chooser.getSelectedFile() != null) {
            write(chooser.getSelectedFile().toPath(), node.getSchedule());
        }
    }

    private static void write(java.nio.file.Path file, ItemData schedule) {
        if (schedule == null) {
            return;
        }
        List<String> lines = new java.util.ArrayList<>();
        for (Object item : schedule.getItems()) {
            // String.valueOf writes null items as "null" instead of failing.
            lines.add(String.valueOf(item));
        }
        try {
            // Files.write creates the file, or empties and overwrites an existing one.
            java.nio.file.Files.write(file, lines, java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // A failure is only logged; the caller and the user get no other sign.
            Log.logger.error("Export of " + schedule + " to " + file + " failed: " + e);
        }
    }
}
