package unnamed;

import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * The kinds of input the program reads. {@link #addFilters} completes a file chooser's type filters with the
 * catch-all one, so that any file can still be picked.
 */
public enum Kind {
    NONE,
    /** The registry of the file formats the plug-ins read. */
    GROUP;

    /**
     * Each constant keeps its own list. Copy-on-write lets plug-ins register while detect or
     * getExtensionFilters is iterating.
     */
    private final List<CadFormatReader> readers = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Registers a file format read by a plug-in. */
    public void add(CadFormatReader reader) {
        readers.add(reader);
    }

    /** @return the first registered format that files of {@code type} are of, or null */
    public CadFormatReader detect(ConsoleSink type) {
        // When several readers accept the same type, the one registered first wins.
        return readers.stream().filter(reader -> reader.reads(type)).findFirst().orElse(null);
    }

    /**
     * @param withOwnFormats whether the program's own formats ({@link DataFormat}) are offered too
     * @param withAllFiles   whether the filter of any file is added
     * @return the chooser filters of the registered formats
     */
    public List<ExtensionFilter> getExtensionFilters(boolean withOwnFormats, boolean withAllFiles) {
        List<ExtensionFilter> filters = new java.util.ArrayList<>();
        readers.forEach(reader -> filters.add(reader.getFilter()));
        if (withOwnFormats) {
            for (DataFormat format : DataFormat.values()) {
                // The label is the constant's name. The pattern is "*" plus the sink's extension,
                // so ".csv" gives "*.csv".
                filters.add(new ExtensionFilter(format.name(), "*" + format.getSink().getExtension()));
            }
        }
        if (withAllFiles) {
            // Added last, after the program's own formats, so the catch-all ends the list.
            addFilters(filters);
        }
        return filters;
    }

    /** The pattern that matches every file. */
    private static final String ANY_FILE = "*.*";

    /**
     * Adds the catch-all filter to {@code filters} unless it holds one already.
     *
     * @param filters the filters of a chooser (modified)
     */
    public static void addFilters(List<ExtensionFilter> filters) {
        for (ExtensionFilter filter : filters) {
            // Both "*.*" and "*" count as catch-all, so the list never gets a second one.
            if (filter.getExtensions().contains(ANY_FILE) || filter.getExtensions().contains("*")) {
                return;
            }
        }
        filters.add(new ExtensionFilter(ANY_FILE, ANY_FILE));
    }
}
