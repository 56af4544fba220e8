/*
 * Exercises EntryManager against a temporary home. Files written into the subscriptions folder are
 * scanned by reload and sorted by EntryStatus. Actions and updateAll fetch from a server folder
 * named by a system property, applyFilter narrows the table, and reportPending posts notices to
 * the shared dispatcher. setUp moves the home before it asks for the subscriptions folder, then
 * builds a fresh manager. tearDown clears the property and the static folder selection and
 * restores the home, since all of these outlive a single test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EntryManagerTest {

    @TempDir
    Path home;

    /**
     * Holds what Gui.homeAt returned, which tearDown hands back to Gui.restoreHome.
     */
    private String userHome;
    private Path subscriptions;
    private EntryManager manager;

    @BeforeEach
    void setUp() throws Exception {
        userHome = Gui.homeAt(home);
        subscriptions = AppContext2.instance().getSubscriptionsDir();
        Files.createDirectories(subscriptions);
        manager = new EntryManager(new App(), AppContext2.instance());
    }

    @AfterEach
    void tearDown() throws Exception {
        System.clearProperty(RemoteSource.FOLDER_PROPERTY);
        // selectedFolders is static, so a selection left by the filter test would hide rows in the
        // next test.
        EntryManager.options.selectedFolders = List.of();
        Gui.restoreHome(userHome);
        Gui.disposeAll();
    }

    private Path file(String name, String content) throws Exception {
        // Files.writeString overwrites an existing file, so calling this twice with one name
        // rewrites it.
        return Files.writeString(subscriptions.resolve(name), content);
    }

    /** @return the server's folder, holding a.txt; a.txt (old) and b.txt (the user's) are scanned in subscriptions */
    private Path serverWithAAndLocalAB() throws Exception {
        Path server = Files.createDirectories(home.resolve("server"));
        Files.writeString(server.resolve("a.txt"), "from the server");
        // The manager reads the server folder from this property, and tearDown clears it again.
        System.setProperty(RemoteSource.FOLDER_PROPERTY, server.toString());
        file("a.txt", "old");
        file("b.txt", "mine");
        // The rescan turns both local files into entries, which the tests then look up with
        // findEntry.
        manager.reload(false);
        return server;
    }

    @Test
    void scanSortsTheSubscriptionFilesIntoNewOutdatedUpToDateAndDeleted() throws Exception {
        Path same = file("same.txt", "1");
        Path changed = file("changed.txt", "1");
        Path gone = file("gone.txt", "1");
        // These three are registered as known before any change, so the rescan compares against
        // them. added.txt is written afterwards, is unknown, and comes back NEW.
        manager.setEntries(List.of(ManagedFile.create(same, null), ManagedFile.create(changed, null),
                ManagedFile.create(gone, null)));
        file("added.txt", "1");
        // A modification time one minute later marks the file OUTDATED even though its content is
        // still "1".
        Files.setLastModifiedTime(changed, FileTime.fromMillis(Files.getLastModifiedTime(changed).toMillis() + 60_000));
        Files.delete(gone);

        manager.reload(false);

        assertEquals(EntryStatus.UP_TO_DATE, manager.findEntry(same).getStatus());
        assertEquals(EntryStatus.OUTDATED, manager.findEntry(changed).getStatus());
        assertEquals(EntryStatus.DELETED, manager.findEntry(gone).getStatus());
        assertEquals(EntryStatus.NEW, manager.findEntry(subscriptions.resolve("added.txt")).getStatus());
        // The counts are indexed by EntryStatus.getIndex(); here that gives one NEW and one
        // OUTDATED.
        int[] counts = manager.countByStatus(false);
        assertEquals(1, counts[EntryStatus.NEW.getIndex()]);
        assertEquals(1, counts[EntryStatus.OUTDATED.getIndex()]);
        // The deleted file keeps its row, so same, changed, gone and added make four rows.
        assertEquals(4, manager.table.getRowCount());
    }

    @Test
    void updateFetchesTheFileFromTheServerAndIgnoreKeepsItAsItIs() throws Exception {
        Path server = serverWithAAndLocalAB();
        Path a = subscriptions.resolve("a.txt");
        Path b = subscriptions.resolve("b.txt");
        ManagedFile entryA = manager.findEntry(a);
        ManagedFile entryB = manager.findEntry(b);

        assertTrue(manager.handleAction(entryA, EntryAction.UPDATE));
        // The update runs asynchronously, so the test waits for the server's text. readOrNull
        // gives "" while the file can't be read, which keeps the comparison false instead of
        // throwing.
        Gui.waitFor(() -> readOrNull(a).equals("from the server") ? true : null);
        assertTrue(entryA.isReady());

        // Ignoring leaves the file's content as it was but marks the entry dirty and not ready,
        // and the table's ignored column shows true.
        assertTrue(manager.handleAction(entryB, EntryAction.IGNORE));
        assertTrue(entryB.isDirty());
        assertFalse(entryB.isReady());
        assertEquals(true, manager.table.getModel().getValueAt(manager.entries.indexOf(entryB), ColumnType3.ignoredColumn.getIndex()));
        assertEquals("mine", Files.readString(b));

        ManagedFile autoload = ManagedFile.create(b, EntryType.AutoloadFiles);
        // An autoload entry for a file that still exists is refused, so handleAction returns
        // false.
        assertFalse(manager.handleAction(autoload, EntryAction.IGNORE), "an autoload file is only ignored once gone");
        // From here the server lacks a.txt as well as b.txt.
        Files.delete(server.resolve("a.txt"));
        assertFalse(manager.updateAll().get(10, TimeUnit.SECONDS), "a file the server lacks fails the update");
    }

    @Test
    void anUpdateSetsTheStatusOfEachFileFromItsFetch() throws Exception {
        serverWithAAndLocalAB();
        Path a = subscriptions.resolve("a.txt");
        Path b = subscriptions.resolve("b.txt");
        ManagedFile entryA = manager.findEntry(a);
        ManagedFile entryB = manager.findEntry(b);

        // a.txt is on the server and b.txt is not, so the overall result is false while each entry
        // gets its own status.
        assertFalse(manager.updateAll().get(10, TimeUnit.SECONDS), "the server lacks b.txt");

        assertEquals(EntryStatus.UP_TO_DATE, entryA.getStatus());
        assertEquals(EntryStatus.ERROR, entryB.getStatus());
    }

    private static String readOrNull(Path path) {
        try {
            return Files.readString(path);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    void filterShowsTheRowsWhoseNameMatchesAndInTheChosenFolders() throws Exception {
        file("alpha.txt", "1");
        file("beta.txt", "1");
        file("alphabet.txt", "1");
        manager.reload(false);

        // The first argument is the folder text and the second the name text. "alpha" matches
        // alpha.txt and alphabet.txt but not beta.txt, giving two rows.
        manager.applyFilter("", "alpha", false, false);
        manager.updateVisibility();
        assertEquals(2, manager.table.getRowCount());
        // countByStatus follows the filtered rows, so beta.txt's NEW is left out: two, not three.
        assertEquals(2, manager.countByStatus(false)[EntryStatus.NEW.getIndex()], "hidden rows are not counted");

        manager.addEntry(ManagedFile.create(subscriptions.resolve("teamA/alpha.txt"), EntryType.Subscriptions));
        manager.addEntry(ManagedFile.create(subscriptions.resolve("teamB/alpha.txt"), EntryType.Subscriptions));
        // With teamA chosen, only teamA/alpha.txt stays of the four rows matching "alpha". The two
        // at the folder's top and teamB's are hidden.
        EntryManager.options.selectedFolders = List.of("teamA");
        manager.applyFilter("", "alpha", false, false);
        assertEquals(1, manager.table.getRowCount(), "of the subscriptions folder's files only those in the chosen folders");
    }

    @Test
    void theFolderFilterIgnoresCase() throws Exception {
        manager.addEntry(ManagedFile.create(subscriptions.resolve("teamA/alpha.txt"), EntryType.Subscriptions));
        manager.addEntry(ManagedFile.create(subscriptions.resolve("teamB/alpha.txt"), EntryType.Subscriptions));
        // "TEAMA" matches the teamA entry although the case differs, and teamB's entry is left
        // out.
        manager.applyFilter("TEAMA", "", false, false);
        assertEquals(1, manager.table.getRowCount());
    }

    @Test
    void pendingFilesAreReportedAsNoticesWhoseButtonsOpenTheManagerAndFetch() throws Exception {
        AtomicInteger opened = new AtomicInteger();
        // Counts OPEN_ENTRY_MANAGER dispatches, then passes every command on so the App behaves as
        // usual.
        manager = new EntryManager(new App() {
            @Override
            public void dispatch(Command command, Object value) {
                if (command == Command.OPEN_ENTRY_MANAGER) {
                    opened.incrementAndGet();
                }
                super.dispatch(command, value);
            }
        }, AppContext2.instance());
        Path server = Files.createDirectories(home.resolve("server"));
        Files.writeString(server.resolve("shared.txt"), "shared");
        System.setProperty(RemoteSource.FOLDER_PROPERTY, server.toString());
        // The pending entry lives outside the subscriptions folder with empty content, so a fetch
        // shows when the content turns into the server's "shared".
        Path elsewhere = Files.writeString(home.resolve("shared.txt"), "");
        ManagedFile shared = ManagedFile.create(elsewhere, EntryType.Subscriptions);
        manager.setEntries(List.of(shared));
        shared.setStatus(EntryStatus.NEW);
        shared.setState(EntryState.PENDING);
        file("new.txt", "1");
        ActionDispatcher notices = AppContext7.getDispatcher();
        // The dispatcher is shared, so only records added after this count are examined, and they
        // are dismissed at the end.
        int before = notices.getRecords().size();

        manager.reportPending();

        List<ActionRecord> records = notices.getRecords();
        // Two notices are expected: the first one's button opens the manager, and the second one's
        // fetches shared.txt.
        assertEquals(before + 2, records.size());
        Gui.onEdt(() -> ((OptionPanel) records.get(before)).getOptionButton().doClick());
        assertEquals(1, opened.get());
        Gui.onEdt(() -> ((OptionPanel) records.get(before + 1)).getOptionButton().doClick());
        // The fetch runs asynchronously, so the test waits for the entry to reach DONE before
        // reading the file.
        Gui.waitFor(() -> shared.getState() == EntryState.DONE ? true : null);
        assertEquals("shared", Files.readString(elsewhere));
        records.subList(before, records.size()).forEach(notices::dismiss);
    }

    @Test
    void aPendingFileInTheSubscriptionsFolderKeepsItsStateThroughTheRescanAndGetsItsNotice() throws Exception {
        ManagedFile pending = ManagedFile.create(file("pending.txt", "1"), EntryType.Subscriptions);
        manager.setEntries(List.of(pending));
        pending.setStatus(EntryStatus.NEW);
        pending.setState(EntryState.PENDING);
        ActionDispatcher notices = AppContext7.getDispatcher();
        int before = notices.getRecords().size();

        manager.reportPending();

        // The file lies in the subscriptions folder that reportPending rescans, yet the entry
        // stays PENDING and gets exactly one notice.
        assertEquals(EntryState.PENDING, pending.getState());
        assertEquals(before + 1, notices.getRecords().size());
        notices.getRecords().subList(before, notices.getRecords().size()).forEach(notices::dismiss);
    }
}
