/*
 * Checks ConnectionManager against an embedded H2 database in a temporary folder. It covers
 * connecting, statements made per thread, prepared statements, updates by id list, commits and
 * disconnecting. open registers the URL and user settings under the URL itself before it connects,
 * and every other call uses that URL as the id. close disconnects everything and sets the static
 * forceCommit back to true, because one test turns it off.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The connections are kept under their URL (the id {@code tableExists} and {@code getColumnNames} use); the driver
 * prefix put before it is a hidden string, blank in this copy, so the settings hold the whole H2 URL.
 */
class ConnectionManagerTest {

    @TempDir
    Path dir;
    private ConnectionManager cm;

    /** @return a manager whose settings name an embedded H2 database in {@code dir}, connected */
    static ConnectionManager open(Path dir, boolean autoCommit) {
        // An H2 file database inside dir, so each test starts with an empty one.
        String url = "jdbc:h2:" + dir.resolve("db").toAbsolutePath();
        ConnectionManager cm = new ConnectionManager(null, url, "sa");
        // The URL maps to itself in urlSettings, which connect reads to find the JDBC URL for an
        // id.
        cm.urlSettings.put(url, url);
        Properties user = new Properties();
        user.setProperty("user", "sa");
        user.setProperty("password", "");
        cm.propertySettings.put(url, user);
        // connect then createStatement leave one connection and a SIMPLE statement ready for the
        // calling thread.
        cm.connect(url, autoCommit);
        cm.createStatement(url, StatementMode.SIMPLE);
        return cm;
    }

    @AfterEach
    void close() {
        if (cm != null) {
            cm.disconnect(null);
        }
        ConnectionManager.forceCommit = true;
    }

    @Test
    void opensAConnectionAfterItsTestConnection() throws Exception {
        cm = open(dir, true);
        Connection c = cm.getConnection(cm.getUrl());
        assertNotNull(c);
        // The autoCommit flag passed to connect is applied to the connection.
        assertTrue(c.getAutoCommit());
        assertFalse(c.isClosed());

        cm.urlSettings.put("other", "jdbc:nosuchdriver:" + dir);
        // An unknown driver makes connect answer null, and no connection is kept under the id.
        assertNull(cm.connect("other", true), "the test connection and the connection fail");
        assertNull(cm.getConnection("other"));
    }

    @Test
    void createsAStatementPerThreadAndReusesIt() throws Exception {
        cm = open(dir, true);
        String id = cm.getUrl();
        Statement s = cm.getStatement(id, StatementMode.SIMPLE);
        assertNotNull(s);
        // Within one thread the same statement is handed back, while another thread gets its own.
        assertSame(s, cm.getStatement(id, StatementMode.SIMPLE));
        Statement other = CompletableFuture.supplyAsync(() -> cm.getStatement(id, StatementMode.SIMPLE)).get();
        assertNotSame(s, other);

        assertTrue(cm.createStatement(id, StatementMode.SIMPLE));
        // createStatement on the same id closes every earlier statement, including the one made
        // for the other thread.
        assertTrue(s.isClosed(), "a statement made again closes those made before");
        assertTrue(other.isClosed());
        assertNotSame(s, cm.getStatement(id, StatementMode.SIMPLE));

        // preparing the UPDATE answers true even though table NONE does not exist and no statement
        // is kept under UPDATE_DE.
        assertTrue(cm.prepareStatement(id, StatementMode.UPDATE_DE, "UPDATE NONE SET X = ?"));
        assertNull(cm.getStatement(id, StatementMode.UPDATE_DE), "a statement H2 refuses is logged, not kept");
        cm.getStatement(id, StatementMode.SIMPLE).execute("CREATE TABLE T (X INT)");
        // Once table T exists the same call keeps a PreparedStatement under UPDATE_DE.
        assertTrue(cm.prepareStatement(id, StatementMode.UPDATE_DE, "UPDATE T SET X = ?"));
        assertInstanceOf(java.sql.PreparedStatement.class, cm.getStatement(id, StatementMode.UPDATE_DE));

        assertFalse(cm.createStatement("none", StatementMode.SIMPLE), "no connection, no statement");
        assertNull(cm.getStatement("none", StatementMode.SIMPLE));
    }

    @Test
    void lookupsRunTheirHiddenQueries() throws Exception {
        cm = open(dir, true);
        cm.getStatement(cm.getUrl(), StatementMode.SIMPLE).execute("CREATE TABLE T (ID INT, V INT)");
        // the queries before the table name are hidden (blank): the table name alone fails as H2 reports it
        assertEquals(List.of(), cm.getColumnNames("T"));
        assertTrue(cm.tableExists(null, "T"), "a failed lookup answers its default");
    }

    @Test
    void updatesTheRowsOfAnIdList() throws Exception {
        cm = open(dir, true);
        String id = cm.getUrl();
        Statement s = cm.getStatement(id, StatementMode.SIMPLE);
        s.execute("CREATE TABLE T (ID INT, V INT)");
        s.execute("INSERT INTO T VALUES (1, 0), (2, 0), (3, 0)");
        String prefix = "UPDATE T SET V = 1 WHERE ID = ";

        assertEquals(1, ConnectionManager.updateWithIds(cm, id, prefix, List.of(2)));
        // An empty list updates no rows and answers 0.
        assertEquals(0, ConnectionManager.updateWithIds(cm, id, prefix, List.of()));
        // the separators of a longer list are hidden (blank): 1 and 3 read as the id 13
        assertEquals(0, ConnectionManager.updateWithIds(cm, id, prefix, List.of(1, 3)));
        // Only row 2 was set to 1, so the sum is 1.
        ResultSet rs = s.executeQuery("SELECT SUM(V) FROM T");
        rs.next();
        assertEquals(1, rs.getInt(1));
    }

    @Test
    void commitsThenClosesTheConnections() throws Exception {
        // Without auto-commit the inserts stay invisible to other connections until they are
        // committed.
        cm = open(dir, false);
        Connection c = cm.getConnection(cm.getUrl());
        cm.getStatement(cm.getUrl(), StatementMode.SIMPLE).execute("CREATE TABLE T (ID INT)");
        cm.getStatement(cm.getUrl(), StatementMode.SIMPLE).execute("INSERT INTO T VALUES (1)");
        assertEquals(0, rowsSeenElsewhere());
        // commit answers true and makes the first row visible to other connections.
        assertTrue(ConnectionManager.commit(c));
        assertEquals(1, rowsSeenElsewhere());

        // without forced commits the front end commits when it closes
        ConnectionManager.forceCommit = false;
        // An App is created here so that its close can commit.
        App app = new App();
        cm.getStatement(cm.getUrl(), StatementMode.SIMPLE).execute("INSERT INTO T VALUES (2)");
        // With forceCommit off, commit still answers true, but row 2 stays unseen until
        // app.close().
        assertTrue(ConnectionManager.commit(c));
        assertEquals(1, rowsSeenElsewhere());
        app.close();
        assertEquals(2, rowsSeenElsewhere());

        Statement s = cm.getStatement(cm.getUrl(), StatementMode.SIMPLE);
        // disconnect(null) closes every connection and its statements and forgets them.
        assertTrue(cm.disconnect(null));
        assertTrue(c.isClosed());
        assertTrue(s.isClosed());
        assertNull(cm.getConnection(cm.getUrl()));
        assertFalse(ConnectionManager.commit(c), "a closed connection is not committed");
    }

    @Test
    void disconnectsANamedConnectionThatHasNoStatement() throws Exception {
        // A connection made without property settings or a statement can still be disconnected by
        // its id.
        String url = "jdbc:h2:" + dir.resolve("db").toAbsolutePath();
        cm = new ConnectionManager(null, url, "sa");
        cm.urlSettings.put(url, url);
        Connection c = cm.connect(url, true);
        assertTrue(cm.disconnect(url));
        assertTrue(c.isClosed());
        assertNull(cm.getConnection(url));
    }

    /**
     * Opens a second connection with the same URL, so only committed rows are counted.
     */
    private int rowsSeenElsewhere() throws Exception {
        try (Connection other = DriverManager.getConnection(cm.getUrl(), "sa", "");
                ResultSet rs = other.createStatement().executeQuery("SELECT COUNT(*) FROM T")) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
