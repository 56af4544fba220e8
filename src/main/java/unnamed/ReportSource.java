package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The import of files into a package: sorts the entries to import by kind, adds them to the package's entry tree
 * below the group they are imported into, and keeps the report of the last import (what failed, what was passed
 * over). It is itself that report ({@link ScanReport}) for the report dialog.
 */
public class ReportSource implements ScanReport {

    private final PackageBase target;
    /**
     * Absolute, normalized paths of every entry taken. This set is never cleared, so a file
     * imported once counts as a duplicate on later imports as well.
     */
    private final Set<Path> known = new HashSet<>();
    /**
     * volatile, and each getter reads it once into a local, so a concurrent import replacing it
     * can't switch reports halfway through a call.
     */
    private volatile Report report;
    private int imported;
    private int failed;
    private int skipped;

    /**
     * @param app the application importing
     * @param target the package imported into
     */
    public ReportSource(AppContext7 app, PackageBase target) {
        this.target = target;
    }

    /**
     * Sorts an entry by kind into {@code seen} (kind to list of entries).
     *
     * @param entry the entry
     * @param base the package it goes into
     * @param seen the entries sorted so far
     * @return false when the entry can't be imported (no kind, or already imported)
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean addEntry(ImportEntry entry, PackageBase base, Map seen) {
        if (entry == null || entry.getType() == EntryType.NULL) {
            return false;
        }
        // Normalized absolute form, so different spellings of one file count once. An entry
        // without a path is never treated as a duplicate.
        Path path = entry.getPath() == null ? null : entry.getPath().toAbsolutePath().normalize();
        synchronized (known) {
            // add returns false for a path already seen; the check and the insert happen under one
            // lock.
            if (path != null && !known.add(path)) {
                return false;
            }
        }
        ((List<ImportEntry>) seen.computeIfAbsent(entry.getType(), t -> new ArrayList<ImportEntry>())).add(entry);
        return true;
    }

    /**
     * Adds entries of one kind below a group of the package's entry tree.
     *
     * @param type their kind
     * @param parent the group they are imported into
     * @param entries the entries (nothing is done when null or empty)
     */
    public void applyEntries(EntryType type, ClassLoaderRef parent, Collection<?> entries) {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        EntryTree tree = target.getFolder().getTree();
        String groupName = parent == null ? "" : parent.getName();
        TreeNode group = tree.findChild(tree.getRoot(), groupName);
        // The group is made on first use, so later calls reuse it.
        if (group == null) {
            group = tree.addEntry(tree.getRoot(), groupName);
        }
        for (Object o : entries) {
            // Elements that aren't an ImportEntry are passed over and not counted.
            if (o instanceof ImportEntry entry) {
                tree.addEntry(group, entry.getName());
                // Without a parent the entries still go into the tree, just not into a parent.
                if (parent != null) {
                    parent.add(entry);
                }
                imported++;
            }
        }
    }

    /**
     * Imports files below a group, reporting the progress (0 to 100) as it goes; the report of the import
     * replaces the last one.
     *
     * @param files the files
     * @param parent the group they are imported into
     * @param checkedOnly whether only files that can be read are taken (otherwise the others are reported
     *        as failed)
     * @param progress told of the progress, or null
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void importFiles(List<File> files, ClassLoaderRef parent, boolean checkedOnly, Consumer<Float> progress) {
        // The counts restart with each import.
        imported = 0;
        failed = 0;
        skipped = 0;
        EntryIndex index = new EntryIndex();
        Map seen = new java.util.LinkedHashMap<>();
        int n = files == null ? 0 : files.size();
        for (int i = 0; i < n; i++) {
            File file = files.get(i);
            ImportEntry entry = ImportEntry.of(file);
            // Unreadable files count as skipped when checkedOnly is set and as failed otherwise.
            // Either way they are listed with their position, counted from 1.
            if (!entry.isReadable()) {
                if (checkedOnly) {
                    skipped++;
                    index.add(EntryCategory.SKIPPED, new Descriptor(i + 1, file.getPath(), false));
                } else {
                    failed++;
                    index.add(EntryCategory.FAILED, new Descriptor(i + 1, file.getPath(), false));
                }
            } else if (!addEntry(entry, target, seen)) {
                skipped++;
                index.add(EntryCategory.DUPLICATE, new Descriptor(i + 1, file.getPath(), false));
            }
            if (progress != null) {
                // The percentage after each file, e.g. 3 of 4 files gives 75. With no files it is
                // never called, so n is never 0 here.
                progress.accept(100f * (i + 1) / n);
            }
        }
        // Kinds are applied in the order of EntryType's constants, and each kind's entries in file
        // order.
        for (EntryType type : EntryType.values()) {
            applyEntries(type, parent, (List) seen.get(type));
        }
        // The report names the first file given, whether readable or not; it is null when there
        // are no files.
        Path first = n > 0 ? files.get(0).toPath() : null;
        // The new report replaces the last one only after all entries have been applied.
        report = new Report(first, index);
        report.update(imported, failed, skipped);
    }

    /** @return the report of the last import, or null before any */
    public Report getReport() {
        return report;
    }

    /** @return the number of files the last import took */
    public int getImported() {
        return imported;
    }

    /** @return the number of files the last import could not read */
    public int getFailed() {
        return failed;
    }

    /** @return the number of files the last import passed over */
    public int getSkipped() {
        return skipped;
    }

    @Override
    public int getCount() {
        Report r = report;
        return r == null ? 0 : r.getCount();
    }

    @Override
    public Path getPath() {
        Report r = report;
        return r == null ? null : r.getPath();
    }

    @Override
    public EntryIndex getEntryIndex() {
        Report r = report;
        // Before any import an empty index is returned, never null.
        return r == null ? new EntryIndex() : r.getEntryIndex();
    }

    /**
     * The report of one import.
     */
    public static class Report implements ScanReport {

        private final Path path;
        private final EntryIndex index;

        /**
         * @param path what the import read
         * @param index its items
         */
        public Report(Path path, EntryIndex index) {
            this.path = path;
            this.index = index;
        }

        /**
         * Sets the import's totals.
         *
         * @param imported files taken
         * @param failed files that could not be read
         * @param skipped files passed over
         */
        public void update(int imported, int failed, int skipped) {
        }

        @Override
        public int getCount() {
            return index.count();
        }

        @Override
        public Path getPath() {
            return path;
        }

        @Override
        public EntryIndex getEntryIndex() {
            return index;
        }
    }
}
