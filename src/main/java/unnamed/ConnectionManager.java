/*
 * Keeps a per-instance registry of JDBC connections keyed by string identifiers, plus a cache of
 * statement holders keyed by connection id and statement option, and offers static helpers to
 * open, commit and close connections. connect looks up the url and Properties stored under an
 * identifier, opens a connection through DriverManager and registers it. createStatement and
 * prepareStatement then install holders in statementCache for that id, and getStatement reads them
 * back, so a statement can only be fetched after its connection is registered and a holder is
 * installed. Query text, log messages and the MODE_NAME and OPTION_NAME constants all come from
 * the decodedStrings table, which the static initializer fills once.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/*
Holds and manages connections
 */
public class ConnectionManager {
    public static final int TIMEOUT_MILLIS = 10000;

    /**
     * Static, so one value is shared by every ConnectionManager; only the getter and setter below
     * touch it.
     */
    private static boolean ready = true;

    /** Obfuscation leftover: sets the shared marker array ({@link ArrayUtil#set}). */
    public static void setHandlers(ArrayUtil[] value) {
        ArrayUtil.set(value);
    }

    public static boolean getReady() {
        return ready;
    }

    public static void setReady(boolean ready) {
        ConnectionManager.ready = ready;
    }

    /**
     * Static switch read by commitConnection: while it is true, commit calls connection.commit()
     * directly instead of registering with AppContext7, and changing it affects every instance.
     */
    public static boolean forceCommit = true;

    protected String url;
    protected String user;

    /**
     * Both are assigned at the end of the static block from entries 19 and 26 of decodedStrings,
     * after the table is filled.
     */
    public static final String MODE_NAME;
    public static final String OPTION_NAME;

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    //Mapping from String identifiers to urls/property objects
    protected PropertyMap urlSettings = new PropertyMap();
    /**
     * The outer key is the connection id and the inner key is the statement option; each holder
     * wraps a supplier bound to the connection captured when it was installed, and getAll is used
     * to close every statement it produced.
     */
    protected Map<String, Map<StatementOptions, StatementHolder<Statement>>> statementCache = new HashMap<>();
    /**
     * Filled only by connect and emptied by disconnect; a null lookup means the id was never
     * connected or was already disconnected.
     */
    @NotNull
    protected Map<String, Connection> connections = new HashMap<>();
    /**
     * Parallel to urlSettings: connect reads the Properties stored under the same identifier as
     * the url.
     */
    protected PropertyMap propertySettings = new PropertyMap();

    protected PackageBase source;

    public PackageBase getSource() {
        return source;
    }

    /**
     * Only records url, user and source; nothing is opened until connect is called, and both
     * setting maps start empty.
     */
    public ConnectionManager(PackageBase source, String urlIn, String userIn) {
        this.url = urlIn;
        this.user = userIn;
        this.source = source;
    }

    /**
     * Runs a decoded prefix plus the table name on the SIMPLE statement of the connection
     * registered under getUrl(), and returns whether the first column of the first row equals 0;
     * with no row, or on any exception (which is only logged), it returns true.
     */
    public boolean tableExists(String database, String table) {
        Statement exists = null;
        boolean result = true;
        try {
            exists = getStatement(getUrl(), StatementMode.SIMPLE);
            exists.execute(decodedStrings[16] + table);
            ResultSet rs = exists.getResultSet();
            if (rs.next()) {
                result = rs.getInt(1) == 0;
            }
        } catch (Exception e) {
            Log.logger.fatal(decodedStrings[4] + e.getMessage());
        }
        return result;
    }

    /**
     * Prepares the query and reads its ResultSetMetaData without executing it, collecting names
     * for columns 1 through the count, since JDBC column indexes are 1-based; on error it logs the
     * message and the query and returns whatever was collected, possibly an empty list.
     */
    public List<String> getColumnNames(String table) {
        Connection c = getConnection(getUrl());
        getStatement(getUrl(), StatementMode.SIMPLE);
        String testQuery = decodedStrings[18] + table;
        List<String> result = new ArrayList<>();
        try {
            ResultSetMetaData metaData = c.prepareStatement(testQuery).getMetaData();
            int numberOfColumns = metaData.getColumnCount();
            for (int i = 1; i <= numberOfColumns; i++) {
                result.add(metaData.getColumnName(i));
            }
        } catch (Exception e) {
            Log.logger.fatal(decodedStrings[3] + e.getMessage());
            Log.logger.fatal(decodedStrings[0] + testQuery);
        }
        return result;
    }

    @Nullable
    public boolean createStatement(String connectionId, StatementMode mode) {
        // Same as createStatementLogging with the replacement warning turned on.
        return this.createStatementLogging(connectionId, mode, true);
    }

    //Only creates the statement when the corresponding connection is available
    @Nullable
    public boolean createStatementLogging(String connectionId, StatementMode mode, boolean printWarning) {
        // Returns false without touching the cache when no connection is registered under the id
        // or the connection is closed.
        Connection c = getConnection(connectionId);
        if (c == null) {
            return false;
        }
        try {
            if (c.isClosed()) {
                return false;
            }
            // The inner map is created on first use, so later modes for the same id share it.
            Map<StatementOptions, StatementHolder<Statement>> computedStmntHolder = statementCache.computeIfAbsent(connectionId, k -> new HashMap<>());

            // put returns the holder previously installed for this mode; the new holder only wraps
            // a supplier, so c.createStatement() runs when the holder is asked for a statement,
            // and a failure there is logged and yields null.
            StatementHolder<Statement> lastStatement = computedStmntHolder.put(mode, new StatementHolder<>(() -> {
                Statement s = null;
                try {
                    s = c.createStatement();
                } catch (Exception e) {
                    Log.logger.fatal(decodedStrings[20], e.getMessage());
                }
                return s;
            }));
            // Replacing a mode closes every statement of the old holder; if a close throws, the
            // outer catch returns false although the new holder is already in place.
            if (lastStatement != null) {
                for (Statement currentStatement : lastStatement.getAll()) {
                    currentStatement.close();
                }
                if (printWarning) Log.logger.warn(decodedStrings[12], connectionId, mode);
            }
            return true;
        } catch (Exception e) {
            Log.logger.fatal(decodedStrings[25], e.getMessage());
            return false;
        }
    }

    @Nullable
    public Connection getConnection(String connectionId) {
        // Unknown ids yield null; nothing is opened on demand.
        return connections.get(connectionId);
    }

    @Nullable
    public Statement getStatement(String connectionId, StatementOptions statementPrefix) {
        // A missing entry at either level returns null; otherwise holder.get() may run the
        // supplier, which can itself return null.
        Map<StatementOptions, StatementHolder<Statement>> statements = statementCache.get(connectionId);
        if (statements == null) {
            return null;
        }
        StatementHolder<Statement> holder = statements.get(statementPrefix);
        if (holder == null) {
            return null;
        }
        return holder.get();
    }

    /**
     * Follows the replace-and-close pattern of createStatementLogging, but the supplier calls
     * c.prepareStatement(queryString) and the connection's closed state is not checked; once a
     * connection is registered it returns true even when closing old statements fails, which is
     * only logged.
     */
    public boolean prepareStatement(String connectionId, StatementOptions statementPrefix, String queryString) {
        Connection c = getConnection(connectionId);
        if (c == null) {
            return false;
        }
        Map<StatementOptions, StatementHolder<Statement>> statements = this.statementCache.computeIfAbsent(connectionId, k -> new HashMap<>());
        StatementHolder<Statement> lastStmnt = statements.put(statementPrefix, new StatementHolder<>(() -> {
            Statement s = null;
            try {
                s = c.prepareStatement(queryString);
            } catch (Exception e) {
                Log.logger.fatal(decodedStrings[9], e.getMessage());
            }
            return s;
        }));
        if (lastStmnt != null) {
            Log.logger.warn(decodedStrings[23], connectionId, statementPrefix);
            try {
                for (Statement currentStatement : lastStmnt.getAll()) {
                    currentStatement.close();
                }
            } catch (SQLException e) {
                Log.logger.error(decodedStrings[10], e.getMessage());
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Only commits each registered connection through commit; the connections stay open and
     * registered, and closing them is done by disconnect.
     */
    public void closeAll() {
        for (Connection c : connections.values()) {
            commit(c);
        }
    }

    public static boolean commit(Connection connection) {
        // Passes override=false, so forceCommit decides between a direct commit and AppContext7
        // registration.
        return commitConnection(connection, false);
    }

    /*
    Commits directly when override or forceCommit is set, otherwise hands the connection to the AppContext7 instance.
     */
    public static boolean commitConnection(Connection connection, boolean override) {
        if(connection == null)
            return false;
        boolean isClosed;
        try {
            isClosed = connection.isClosed();
        } catch (Exception e) {
            Log.logger.error(decodedStrings[24] + Log.stackTraceOf(e));
            return false;
        }
        // Three outcomes: a closed connection is logged and gives false; with neither override nor
        // forceCommit set, it is registered with AppContext7 for true, or falls through to false
        // when getInstance returns null; otherwise it is committed directly. Example:
        // override=false and forceCommit=true take the direct connection.commit() branch.
        if (isClosed) {
            Log.logger.error(decodedStrings[27]);
            return false;
        } else if (!override && !forceCommit) {
            AppContext7 ctx = AppContext7.getInstance();
            if(ctx != null) {
                ctx.register(connection);
                return true;
            }
        } else {
            try {
                connection.commit();
                return true;
            } catch (Exception e) {
                Log.logger.error(decodedStrings[8], Log.stackTraceOf(e));
                return false;
            }
        }
        return false;
    }

    /*
        Removes all statements and the connection having connectionId as "name".
        If connectionId is null or has no url setting, all statements and connections are closed.
    */
    public boolean disconnect(String connectionId) {
        // Returns true without closing anything when decodedStrings[36] and decodedStrings[19]
        // differ; the close logic below runs only when they are equal.
        if (!decodedStrings[36].equals(decodedStrings[19])) {
            return true;
        }

        try {
            // A null id, or an id whose urlSettings value CollectionUtils.isEmpty reports as
            // empty, takes the close-everything branch; the cast expects the stored value to be a
            // String.
            if (connectionId == null || CollectionUtils.isEmpty((String) this.urlSettings.get(connectionId))) {
                // A failure closing one statement is logged at debug level and the loops go on, so
                // one failing statement does not stop the rest from being closed.
                for (Map<StatementOptions, StatementHolder<Statement>> m : statementCache.values()) {
                    for (StatementHolder<Statement> s : m.values()) {
                        try {
                            if (s != null) {
                                for (Statement m2 : s.getAll()) {
                                    if (m2 != null) {
                                        m2.close();
                                    }
                                }
                            }
                        } catch (SQLException e) {
                            Log.logger.debug(Log.stackTraceOf(e));
                        }
                    }
                }

                // The results of closeConnection are ignored and the map is cleared regardless, so
                // later getConnection calls return null for every id.
                for (Connection c : connections.values()) {
                    closeConnection(c);
                }
                this.connections.clear();
                return true;
            } else {
                // getOrDefault gives an empty map for ids with no cached statements; here a
                // statement close failure jumps to the SQLException handler before the connection
                // itself is closed.
                for (StatementHolder<Statement> sstatement : this.statementCache.getOrDefault(connectionId, new HashMap<>()).values()) {
                    for (Statement statement : sstatement.getAll()) {
                        if (statement != null) statement.close();
                    }
                }
                Connection connection = getConnection(connectionId);
                if (connection != null){
                    closeConnection(connection);
                    connections.remove(connectionId);
                }
                return true;
            }
        } catch (SQLException e) {
            // Builds a user, separator and url description for the log messages, using "" for a
            // null user and leaving out a null url.
            String h;
            if (user == null) h = ""; else h = user;
            h += decodedStrings[30];
            if (url != null) {
                h += url;
            }
            // Only a SQLException with error code 50000 and a SQLState equal to decodedStrings[5]
            // counts as expected and returns true after debug logging; other SQL errors return
            // false, while non-SQL exceptions are logged and return true.
            if (e.getErrorCode() == 50000 && decodedStrings[5].equals(e.getSQLState())) {
                Log.logger.debug(decodedStrings[13] + h);
                Log.logger.debug(decodedStrings[2]);
                return true;
            } else {
                Log.logger.fatal(decodedStrings[31] + h);
                Log.logger.fatal(decodedStrings[17] + Log.stackTraceOf(e));
                return false;
            }
        } catch (Exception e) {
            Log.logger.error(Log.stackTraceOf(e));
            return true;
        }
    }

    /*
    Closes the connection.

    Returns true if the connection is closed afterwards
     */
    public static boolean closeConnection(@NotNull Connection connection) {
        // Close and the closed check are tried separately, so a close that threw but still left
        // the connection closed reports true, while an exception from isClosed leaves the result
        // false.
        boolean result = false;
        try {
            connection.close();
        } catch (Exception e2) {
            Log.logger.fatal(decodedStrings[35], e2.getMessage());
        }
        try {
            if (connection.isClosed()) {
                result = true;
            }
        } catch (Exception e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
        return result;
    }

    public Connection connect(String identifier, boolean keepConnection) {
        // The values stored under the identifier are cast to String and Properties, and the driver
        // prefix comes from decodedStrings[32]; only a non-null connection is put into the map
        // under that identifier.
        String serviceName = (String) urlSettings.get(identifier);
        Properties properties = (Properties) propertySettings.get(identifier);
        Connection connection = openConnection(decodedStrings[32], serviceName, properties, keepConnection);
        if (connection != null) connections.put(identifier, connection);
        return connection;
    }

    public static Connection openConnection(String driver, String serviceName, Properties properties, boolean keepConnection) {
        //Test connection first, its result changes the final url
        boolean debug = testConnection(driver, serviceName, properties);
        String finalServiceName = driver + serviceName;
        if (!debug) {
            finalServiceName += decodedStrings[34];
        }
        Connection connection = null;

        SQLException e = null;
        try {
            connection = driverConnect(finalServiceName, properties);
            // The auto-commit mode is set straight from the keepConnection flag.
            connection.setAutoCommit(keepConnection);
        } catch (SQLException sqe) {
            e = sqe;
            // Walks the getNextException chain, logging each message in turn.
            do {
                Log.logger.fatal(decodedStrings[6] + e.getMessage());
                e = e.getNextException();
            } while (e != null);
            logSqlException(e);
        } catch (Exception e2) {
            Log.logger.error(Log.stackTraceOf(e2));
        }


        return connection;
    }

    /**
     * The single DriverManager call shared by the test connection and the real connection.
     */
    private static Connection driverConnect(String serviceName, Properties properties) throws SQLException {
        return DriverManager.getConnection(serviceName, properties);
    }

    /**
     * Opens a connection to driver + urlIn + decodedStrings[14]; any exception makes the result
     * false, and a connection that did open is closed at once, with close errors logged but
     * leaving the result unchanged.
     */
    private static boolean testConnection(String driver, String urlIn, Properties testProperties) {
        boolean result = true;
        Connection testConnection = null;
        try {
            testConnection = driverConnect(driver + urlIn + decodedStrings[14], testProperties);
        } catch (Exception e) {
            result = false;
        }
        try {
            if (testConnection != null) {
                testConnection.close();
            }
        } catch (Exception e2) {
            Log.logger.fatal(decodedStrings[22] + e2.getMessage());
        }
        return result;
    }

    /**
     * A null or empty list, as judged by CollectionUtils.isEmpty, returns 0 without a query;
     * otherwise each id becomes its decimal string, e.g. [3, 7] becomes ["3", "7"], and is passed
     * to updateWithValues.
     */
    public static int updateWithIds(ConnectionManager connectionManager, String connectionName, @NotNull String queryPrefix, List<Integer> ids) {
        int result = 0;
        if (!CollectionUtils.isEmpty(ids)) {
            ArrayList<String> idsAsStrings = new ArrayList<>();
            for (int id : ids) {
                idsAsStrings.add(String.valueOf(id));
            }
            result = updateWithValues(connectionManager, connectionName, queryPrefix, idsAsStrings);
        }
        return result;
    }

    /**
     * One value gives queryPrefix + decodedStrings[21] + value; several are concatenated with no
     * separator, so ["3", "7"] gives queryPrefix + decodedStrings[1] + "37". The query runs on the
     * SIMPLE statement for connectionName and returns its update count, or 0 after logging when
     * anything throws, including a missing statement.
     */
    public static int updateWithValues(ConnectionManager connectionManager, String connectionName, @NotNull String queryPrefix, List<String> values) {
        int result = 0;
        if (!CollectionUtils.isEmpty(values)) {
            String currentQuery;

            if (values.size() == 1) { //Only exactly one value to update
                String mappedId = values.get(0);
                currentQuery = queryPrefix + decodedStrings[21] + mappedId;
            } else {
                String mappedIds = String.join("", values);
                currentQuery = queryPrefix + decodedStrings[1] + mappedIds + "";
            }

            try {
                result = connectionManager.getStatement(connectionName, StatementMode.SIMPLE).executeUpdate(currentQuery);
            } catch (Exception e) {
                Log.logger.fatal(decodedStrings[15] + e.getMessage() + decodedStrings[28] + currentQuery);
            }
        }
        return result;
    }

    /**
     * Logs SQLState, error code and message for every exception in the getNextException chain; a
     * null argument logs nothing.
     */
    public static void logSqlException(SQLException e) {
        while (e != null) {
            Log.logger.error(decodedStrings[29]);
            Log.logger.error(decodedStrings[7] + e.getSQLState());
            Log.logger.error(decodedStrings[33] + e.getErrorCode());
            Log.logger.error(decodedStrings[11] + e.getMessage());
            e = e.getNextException();
        }
    }

    /**
     * Holds 37 entries, indexes 0 through 36, all assigned in the static block below.
     */
    private static final String[] decodedStrings;

    //Decodes the string table: each chunk is XORed with a key and a 7-step mask
    static {
        // When the data string is empty, Arrays.fill sets every slot and the decoding loop is
        // skipped.
        String[] decoded = new String[37];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 16;
        int key = 82;
        boolean secondPart = false;
        int pos = -1;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            // pos starts at -1 and is incremented first, so the first chunk is data[0..16) with
            // the initial length 16; pos then moves to 16, the char at index 16 supplies the next
            // chunk's length L, and the next pass reads data[17..17+L).
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the chunk, so index 7
                // reuses the mask of index 0, and each char is XORed with key ^ mask.
                switch (index % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // Once the first segment runs out, the loop resets pos, switches to the second segment
            // with key 120 and an initial chunk length of ' ' (32), and stops after that segment
            // runs out.
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = ' ';
            key = 120;
            pos = -1;
        }
        decodedStrings = decoded;
        MODE_NAME = decodedStrings[19];
        OPTION_NAME = decodedStrings[26];
    }
}
