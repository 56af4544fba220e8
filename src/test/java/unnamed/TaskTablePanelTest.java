/*
 * Builds TaskTablePanels on the event thread and checks their table model and renderer: each of a
 * chain's tasks becomes one row, with the task itself in column 0, the panel becomes the chain's
 * first listener, and the cell shows the task name. A further test runs the class's main and
 * checks that a showing frame holds a table with rows. Windows left open are disposed after each
 * test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A chain's tasks in a table ({@link TaskTablePanel}) and its demo ({@link TaskTablePanel#main}). */
class TaskTablePanelTest {

    @AfterEach
    void tearDown() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void chainTasksShownInRows() throws Exception {
        Task first = new TaskSpec("first", 1, 1, null, 0);
        Task second = new TaskSpec("second", 1, 1, null, 0);
        TaskChain chain = new TaskChain(List.of(first, second), null, 1);
        // A one-element array, so the lambda run on the event thread can hand the panel back to
        // the test.
        TaskTablePanel[] panel = new TaskTablePanel[1];
        Gui.onEdt(() -> {
            panel[0] = new TaskTablePanel(null, new String[0], null);
            panel[0].loadData(chain);
        });
        // Read after onEdt returns, using the panel built inside it.
        assertEquals(2, panel[0].getTableModel().getRowCount());
        assertSame(first, panel[0].getTableModel().getValueAt(0, 0));
        assertSame(second, panel[0].getTableModel().getValueAt(1, 0));
        // Loading the chain registers the panel as its first listener.
        assertSame(chain.getListeners()[0], panel[0]);
    }

    @Test
    void taskCellShowsTaskName() throws Exception {
        TaskChain chain = new TaskChain(List.of(new TaskSpec("first", 1, 1, null, 0)), null, 1);
        JLabel[] cell = new JLabel[1];
        Gui.onEdt(() -> {
            TaskTablePanel panel = new TaskTablePanel(null, new String[0], null);
            panel.loadData(chain);
            JTable table = panel.getTable();
            // prepareRenderer gives the component set up for cell (0, 0), so its text is what the
            // table draws there.
            cell[0] = (JLabel) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0);
        });
        assertEquals("first", cell[0].getText());
    }

    @Test
    void demoShowsItsChain() throws Exception {
        TaskTablePanel.main(new String[0]);
        // Waits until a frame is showing, since main may return before its frame appears.
        JFrame frame = Gui.waitFor(() -> Gui.showing(JFrame.class));
        TaskTablePanel panel = Gui.all(frame.getContentPane(), TaskTablePanel.class, p -> true).get(0);
        assertTrue(panel.getTableModel().getRowCount() > 0);
        assertTrue(panel.getTable().isShowing());
    }
}
