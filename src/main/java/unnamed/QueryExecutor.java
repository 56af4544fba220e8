package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The table queries of the {@link ConnectionManager}'s connections. A table is described by its columns, given as
 * pairs of name and SQL type; values are passed as parameters. A failed statement is logged as JDBC reports it and
 * answered with false (or null).
 */
public final class QueryExecutor {

    private QueryExecutor() {
    }

    /** Makes the table with its columns and primary key unless it exists. */
    public static boolean createTable(ConnectionManager cm, String connectionId, String schema, String table,
            String[] columns, String[] primaryKey) {
        List<String> definitions = new ArrayList<>();
        // columns alternates name and SQL type; a trailing name without a type is skipped.
        for (int i = 0; i + 1 < columns.length; i += 2) {
            definitions.add(columns[i] + " " + columns[i + 1]);
        }
        // The key clause always comes after every column definition.
        definitions.add("PRIMARY KEY (" + String.join(", ", primaryKey) + ")");
        // DDL reports 0 changed rows on success, so any result >= 0 counts as done.
        return update(cm, connectionId, "CREATE TABLE IF NOT EXISTS " + name(schema, table) + " ("
                + String.join(", ", definitions) + ")") >= 0;
    }

    /** Adds the column, with its type among {@code columns}, to a table made before it had it. */
    public static boolean addColumn(ConnectionManager cm, String connectionId, String schema, String table,
            String[] columns, String column) {
        // The type is found case-insensitively in columns; once the column exists, a repeated call
        // changes nothing.
        return update(cm, connectionId, "ALTER TABLE " + name(schema, table) + " ADD COLUMN IF NOT EXISTS " + column
                + " " + typeOf(columns, column)) >= 0;
    }

    public static boolean createIndex(ConnectionManager cm, String connectionId, String schema, String table,
            String[] columns, String column) {
        // The index is named table_column_IDX; an unknown column is only logged and the statement
        // still runs.
        return update(cm, connectionId, "CREATE INDEX IF NOT EXISTS " + table + "_" + column + "_IDX ON "
                + name(schema, table) + " (" + typeCheck(columns, column) + ")") >= 0;
    }

    /** Inserts the row's values of the table's columns. */
    public static boolean insertRow(ConnectionManager cm, String connectionId, String table, String[] columns,
            PropertyMap row) {
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        // Only the columns the row holds are inserted, in the order of columns; a key holding null
        // inserts NULL.
        collect(columns, row, names, values);
        // Success means exactly one row inserted.
        return update(cm, connectionId, "INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES ("
                + marks(names.size()) + ")", values.toArray()) == 1;
    }

    /** Sets the row's other values on the row whose {@code keyColumn} holds the row's key. */
    public static boolean updateRow(ConnectionManager cm, String connectionId, String table, String[] columns,
            String keyColumn, PropertyMap row) {
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        collect(columns, row, names, values);
        int key = names.indexOf(keyColumn);
        if (key < 0) {
            Log.logger.error("no key " + keyColumn + " to update " + table);
            return false;
        }
        // The key value moves to the end to match the last ?: names [ID, NAME] with [7, x] bind as
        // [x, 7].
        names.remove(key);
        values.add(values.remove(key));
        // True only when exactly one row matched; none or several give false.
        return update(cm, connectionId, "UPDATE " + table + " SET " + String.join(" = ?, ", names) + " = ? WHERE "
                + keyColumn + " = ?", values.toArray()) == 1;
    }

    /** Deletes the rows holding all the values of the map's columns. */
    public static boolean delete(ConnectionManager cm, String connectionId, String table, String[] columns,
            PropertyMap key) {
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        collect(columns, key, names, values);
        // Every column the map holds must match (AND); deleting no row gives false.
        return update(cm, connectionId, "DELETE FROM " + table + " WHERE " + String.join(" = ? AND ", names) + " = ?",
                values.toArray()) > 0;
    }

    /** Sets the columns to the values on the rows whose {@code inColumn} holds one of the ids. */
    public static boolean updateWhereIn(ConnectionManager cm, String connectionId, String schema, String table,
            String[] columns, String[] setColumns, String[] setValues, String inColumn, String[] ids) {
        // Only logs an unknown inColumn; the statement runs either way.
        typeCheck(columns, inColumn);
        // Parameters follow the ? order: set values first, paired one to one with setColumns, then
        // the ids.
        List<Object> values = new ArrayList<>(Arrays.asList(setValues));
        values.addAll(Arrays.asList(ids));
        // Matching no row still counts as success.
        return update(cm, connectionId, "UPDATE " + name(schema, table) + " SET " + String.join(" = ?, ", setColumns)
                + " = ? WHERE " + inColumn + " IN (" + marks(ids.length) + ")", values.toArray()) >= 0;
    }

    /** Empties the table: deletes the rows that have a {@code keyColumn}. */
    public static boolean execute(ConnectionManager cm, String connectionId, String schema, String table,
            String[] columns, String keyColumn) {
        // Rows with a NULL keyColumn stay; an already empty table counts as success.
        return update(cm, connectionId, "DELETE FROM " + name(schema, table) + " WHERE "
                + typeCheck(columns, keyColumn) + " IS NOT NULL") >= 0;
    }

    /** @return whether the table holds a row with a {@code column} */
    public static boolean hasRecords(ConnectionManager cm, String connectionId, String schema, String table,
            String[] columns, String column) {
        // COUNT of a column counts only its non-null values.
        ResultSet rs = query(cm, connectionId, "SELECT COUNT(" + typeCheck(columns, column) + ") FROM "
                + name(schema, table), null, null);
        // Closing the result set also closes its statement, through closeOnCompletion in query.
        try (ResultSet r = rs) {
            // A null result set from a failed query gives false.
            return r != null && r.next() && r.getInt(1) > 0;
        } catch (SQLException e) {
            Log.logger.error(e.getMessage());
            return false;
        }
    }

    /** @return the rows whose {@code column} holds the value, sorted by {@code orderColumn}; null when it fails */
    public static ResultSet select(ConnectionManager cm, String connectionId, String schema, String table,
            String[] columns, String column, Object value, ColumnType type, boolean ascending, String orderColumn) {
        // The caller must close the result set, which also closes its statement; ORDER BY is
        // always added.
        return query(cm, connectionId, selectAll(schema, table, columns) + " WHERE " + column + " = ?"
                + order(orderColumn, ascending), value, type);
    }

    /** @return all the rows sorted by {@code orderColumn}; null when it fails */
    public static ResultSet select(ConnectionManager cm, String connectionId, String schema, String table,
            String[] columns, boolean ascending, String orderColumn) {
        return query(cm, connectionId, selectAll(schema, table, columns) + order(orderColumn, ascending), null, null);
    }

    /** @return the current row's values by column name */
    public static PropertyMap readRow(ResultSet rs, String[] columns) {
        PropertyMap row = new PropertyMap();
        try {
            // Pairs map to result columns 1, 2, 3…, in the order selectAll lists them, so rs must
            // come from select with the same columns.
            for (int i = 0; i < columns.length; i += 2) {
                row.put(columns[i], rs.getObject(i / 2 + 1));
            }
        } catch (SQLException e) {
            // The columns read before the failure are returned; the rest are missing.
            Log.logger.error(e.getMessage());
        }
        return row;
    }

    /**
     * Inserts the rows of the workbook's first sheet: its first row names the columns, each further row is a record.
     */
    public static boolean importWorkbook(ConnectionManager cm, String connectionId, String schema, String table,
            String[] columns, XSSFWorkbook workbook) {
        // Only the first sheet is read.
        Sheet sheet = workbook.getSheetAt(0);
        DataFormatter formatter = new DataFormatter();
        Row header = sheet.getRow(sheet.getFirstRowNum());
        // A sheet without a header row inserts nothing and gives false.
        boolean ok = header != null;
        for (int r = sheet.getFirstRowNum() + 1; ok && r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            // Blank rows are skipped without stopping the import.
            if (row == null) {
                continue;
            }
            PropertyMap values = new PropertyMap();
            // getLastCellNum is one past the last cell, so every header cell is read.
            for (int c = 0; c < header.getLastCellNum(); c++) {
                // Cells arrive as their displayed text, numbers included; header names not in
                // columns are dropped by insertRow.
                values.put(formatter.formatCellValue(header.getCell(c)), formatter.formatCellValue(row.getCell(c)));
            }
            // The first row that fails ends the loop and makes the result false.
            ok = insertRow(cm, connectionId, name(schema, table), columns, values);
        }
        return ok;
    }

    private static String name(String schema, String table) {
        // A null or empty schema gives the bare table name, otherwise schema.table.
        return schema == null || schema.isEmpty() ? table : schema + "." + table;
    }

    private static String marks(int count) {
        // A count of 3 gives "?, ?, ?", 0 gives an empty string.
        return String.join(", ", java.util.Collections.nCopies(count, "?"));
    }

    private static String order(String column, boolean ascending) {
        // ORDER BY is always added, so column must name a real column.
        return " ORDER BY " + column + (ascending ? " ASC" : " DESC");
    }

    private static String selectAll(String schema, String table, String[] columns) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < columns.length; i += 2) {
            names.add(columns[i]);
        }
        return "SELECT " + String.join(", ", names) + " FROM " + name(schema, table);
    }

    /** @return the SQL type of the column, or null when the table has no such column */
    private static String typeOf(String[] columns, String column) {
        // Names match case-insensitively; the type is the entry right after the name.
        for (int i = 0; i + 1 < columns.length; i += 2) {
            if (columns[i].equalsIgnoreCase(column)) {
                return columns[i + 1];
            }
        }
        return null;
    }

    /** @return the column, logged when the table has none of that name */
    private static String typeCheck(String[] columns, String column) {
        // Only logs; the column is returned either way.
        if (typeOf(columns, column) == null) {
            Log.logger.error("unknown column " + column);
        }
        return column;
    }

    private static void collect(String[] columns, Map<?, ?> row, List<String> names, List<Object> values) {
        for (int i = 0; i < columns.length; i += 2) {
            // A column listed twice in columns is taken once.
            if (row.containsKey(columns[i]) && !names.contains(columns[i])) {
                names.add(columns[i]);
                values.add(row.get(columns[i]));
            }
        }
    }

    /** @return the number of rows changed, or -1 when the statement fails */
    private static int update(ConnectionManager cm, String connectionId, String sql, Object... values) {
        // Both a missing connection and a failed statement give -1; callers test >= 0, == 1 or >
        // 0.
        Connection c = cm.getConnection(connectionId);
        if (c == null) {
            Log.logger.error("no connection " + connectionId + " for " + sql);
            return -1;
        }
        // The statement is closed here; the connection stays open for the manager.
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters start at 1; setObject leaves the SQL type to the driver.
                ps.setObject(i + 1, values[i]);
            }
            return ps.executeUpdate();
        } catch (SQLException e) {
            Log.logger.error(e.getMessage() + " : " + sql);
            return -1;
        }
    }

    private static ResultSet query(ConnectionManager cm, String connectionId, String sql, Object value,
            ColumnType type) {
        Connection c = cm.getConnection(connectionId);
        if (c == null) {
            Log.logger.error("no connection " + connectionId + " for " + sql);
            return null;
        }
        try {
            // Not closed here, because the returned result set needs the statement open;
            // closeOnCompletion ties them.
            PreparedStatement ps = c.prepareStatement(sql);
            ps.closeOnCompletion();
            // At most one parameter is bound; a null type means the SQL has no ?.
            if (type != null) {
                type.bind(ps, 1, value);
            }
            return ps.executeQuery();
        } catch (SQLException e) {
            Log.logger.error(e.getMessage() + " : " + sql);
            return null;
        }
    }
}
