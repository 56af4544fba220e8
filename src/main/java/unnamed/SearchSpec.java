package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * A table of attribute values by entity name, read from a table file ({@link #load}). Also an obfuscation leftover
 * the export helpers touch before their work ({@link #currentSpec()}) and fill when a marker is missing
 * ({@link #initialize(String[])}); neither call changes anything.
 */
public class SearchSpec {

    private SearchSpec() {
    }

    private final List<String> columns = new ArrayList<>();
    private final List<String[]> rows = new ArrayList<>();
    private boolean valid;

    /**
     * Reads a table file: an Excel sheet (its first sheet, through POI) or a text file of lines split at
     * {@code ;}, tabs or commas. The first row names the columns; the first column of each row names an entity.
     *
     * @return the table; {@link #isValid()} is false when the file can't be read
     */
    public static SearchSpec load(Path path) {
        SearchSpec spec = new SearchSpec();
        if (path == null) {
            // A null path gives an empty, invalid table rather than an error.
            return spec;
        }
        List<String[]> table = new ArrayList<>();
        // The extension is compared in lower case, so ".XLSX" is read as Excel too.
        String name = path.getFileName().toString().toLowerCase(java.util.Locale.ROOT);
        try {
            if (name.endsWith(".xlsx") || name.endsWith(".xls")) {
                DataFormatter format = new DataFormatter();
                // Opened read-only (the third argument) with no password.
                try (Workbook book = WorkbookFactory.create(path.toFile(), null, true)) {
                    for (Row row : book.getSheetAt(0)) {
                        // getLastCellNum is -1 for a row with no cells, so such a row gives an
                        // empty array. Cells missing in between are read as "".
                        String[] cells = new String[Math.max(row.getLastCellNum(), 0)];
                        for (int i = 0; i < cells.length; i++) {
                            Cell cell = row.getCell(i);
                            cells[i] = cell == null ? "" : format.formatCellValue(cell).trim();
                        }
                        table.add(cells);
                    }
                }
            } else {
                for (String line : Files.readAllLines(path)) {
                    if (!line.isBlank()) {
                        // The separator is chosen per line: ";" first, then tab, then comma. Limit
                        // -1 keeps trailing empty cells, so "a;b;" gives three cells.
                        table.add(line.split(line.contains(";") ? ";" : line.contains("\t") ? "\t" : ",", -1));
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.logger.warn("Can't read the table " + path + ": " + e.getMessage());
            return spec;
        }
        if (table.isEmpty()) {
            // An empty file or sheet leaves the table invalid.
            return spec;
        }
        for (String column : table.get(0)) {
            spec.columns.add(column.trim());
        }
        // Each row is cut or padded with "" to the header's width. With 3 columns, the row "x,y"
        // becomes x, y, "".
        for (String[] row : table.subList(1, table.size())) {
            String[] cells = new String[spec.columns.size()];
            for (int i = 0; i < cells.length; i++) {
                cells[i] = i < row.length ? row[i].trim() : "";
            }
            spec.rows.add(cells);
        }
        // Valid even when only the header row was read.
        spec.valid = true;
        return spec;
    }

    public boolean isValid() {
        return valid;
    }

    /** @return the column names (the first names the entity column) */
    public List<String> getColumns() {
        // The live lists: changing them changes the table.
        return columns;
    }

    /** @return the rows, each as many cells as there are columns */
    public List<String[]> getRows() {
        return rows;
    }

    /** Junk call: does nothing. */
    public static void currentSpec() {
    }

    /**
     * Junk call: does nothing.
     *
     * @param values ignored
     */
    public static void initialize(String[] values) {
    }
}
