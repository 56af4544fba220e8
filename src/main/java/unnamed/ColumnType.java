package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The type a value is bound as in a query's parameter.
 */
public enum ColumnType {
    INT;

    void bind(PreparedStatement statement, int index, Object value) throws SQLException {
        // The value must be a Number: any other type throws ClassCastException, and null throws
        // NullPointerException.
        statement.setInt(index, ((Number) value).intValue());
    }
}
