package unnamed;

/** Imports single layers through the import dialog's entries; records layer entries for the record dialog. */
public final class ActionFactory {

    private ActionFactory() {
    }

    /** Updates the entry the layer was imported from, when the dialog's table has one. */
    public static boolean apply(ImportDialog dialog, Layer layer, AppContext3 settings, App app) {
        EntryManager manager = dialog.getTableModel();
        ManagedFile file = manager.findEntryByItem(layer);
        // The short-circuit matters: with no entry for the layer, no action is handled and the
        // result is false.
        return file != null && manager.handleAction(file, EntryAction.UPDATE);
    }

    /**
     * Records the layer entry: writes the record file (name, status, details, notes, response and direction) and
     * marks the layer with it. When the file can't be written, the record's state becomes {@link EntryState#ERROR}.
     *
     * @param outgoing whether the record goes out for validation
     * @return {@link ActionStatus#FILEOK} when the record is written, no status otherwise
     */
    public static ProcessResult run(RecordDialog dialog, Layer entry, AppContext2 context, String name,
            java.nio.file.Path folder, String status, String details, String notes, ManagedFile file,
            boolean outgoing, String response) {
        file.putRecord("name", name);
        file.putRecord("layer", entry.getName());
        file.putRecord("details", details);
        file.putRecord("response", response);
        file.putRecord("outgoing", outgoing);
        file.setStatusText(status);
        file.setNotes(notes);
        file.setModifiedBy(context.getName());
        try {
            // The layer is marked only after this write succeeds, so a failed write leaves its
            // file path and status as they were.
            file.writeRecord();
        } catch (java.io.IOException e) {
            Log.logger.error("The record " + file.getPath() + " can't be written in " + folder + ": " + e);
            file.setState(EntryState.ERROR, true);
            return new ProcessResult();
        }
        entry.set(Tags.FILE_PATH, file.getPathString());
        entry.set(Tags.STATUS, status);
        // An outgoing record leaves the layer pending, yet the result returned is still FILEOK.
        entry.apply(outgoing ? ActionStatus.OUTPENDING : ActionStatus.FILEOK, true);
        return new ProcessResult(ActionStatus.FILEOK);
    }
}
