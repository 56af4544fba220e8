package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The program's list of notices: it keeps the {@link ActionRecord}s dispatched to it, shows the panel of each in
 * its list, answers their buttons (the button of a notice dismisses it) and keeps which one is selected. It runs
 * as a task that lays the list out again ({@link #run()}).
 */
public class ActionDispatcher implements Runnable {

    /**
     * Guarded by this. The panel itself is changed only on the event thread.
     */
    private final List<ActionRecord> records = new ArrayList<>();
    private final JPanel listPanel = new JPanel();
    private ActionRecord selected;

    public ActionDispatcher() {
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
    }

    /**
     * Starts a progress notice in the program's list of notices ({@link AppContext7#getDispatcher()}).
     *
     * @param parent   the window the work runs for, or null (the notice shows in the program's list either way)
     * @param title    the notice's title
     * @param progress how far the work is (0 to 100), negative when unknown
     * @return the notice, which follows the work
     */
    public static ProgressListener3 start(Component parent, String title, float progress) {
        StatusSinks notice = new StatusSinks(title);
        // The first progress is set before dispatch, so the notice's panel starts out with its
        // title and starting value.
        notice.accept(progress, title);
        AppContext7.getDispatcher().dispatch(notice);
        return notice;
    }

    /**
     * Adds a notice to the list and shows its panel there.
     *
     * @param record the notice
     */
    public synchronized void dispatch(ActionRecord record) {
        // Null and repeated notices are ignored, so each notice appears once.
        if (record == null || records.contains(record)) {
            return;
        }
        // Set before adding, so the index equals the notice's position in the list.
        record.setIndex(records.size());
        records.add(record);
        Component panel = record.createPanel(ButtonState.LIST);
        // Added on the event thread: at once when the caller is on it, otherwise later.
        onEdt(() -> listPanel.add(panel));
        refresh();
    }

    /**
     * Takes a notice out of the list; the notices after it move up.
     *
     * @param record the notice
     */
    public synchronized void dismiss(ActionRecord record) {
        int index = records.indexOf(record);
        if (index < 0) {
            return;
        }
        records.remove(index);
        // -1 marks a notice that is out of the list.
        record.setIndex(-1);
        // Renumbers the notices after the gap. Removing index 1 of 4 makes the former 2 and 3
        // become 1 and 2.
        for (int i = index; i < records.size(); i++) {
            records.get(i).setIndex(i);
        }
        if (selected == record) {
            selected = null;
        }
        // All panels are rebuilt from a snapshot taken when this runs on the event thread, so it
        // shows the list as it is then.
        onEdt(() -> {
            listPanel.removeAll();
            for (ActionRecord r : getRecords()) {
                listPanel.add(r.createPanel(ButtonState.LIST));
            }
        });
        refresh();
    }

    /** @return the notices in the list, in their order */
    public synchronized List<ActionRecord> getRecords() {
        return Collections.unmodifiableList(new ArrayList<>(records));
    }

    /**
     * @param record a notice
     * @return what the button of the notice does: it dismisses the notice
     */
    public ActionListener createListener(ActionRecord record) {
        // Dismissing a notice that is already out of the list does nothing, so repeated clicks are
        // harmless.
        return e -> dismiss(record);
    }

    /** As {@link #createListener(ActionRecord)}. */
    public ActionListener listenerFor(ActionRecord record) {
        return createListener(record);
    }

    /** @param record the notice that becomes the selected one */
    public synchronized void select(ActionRecord record) {
        // Not checked against the list. A dismissed notice stops being selected only if it was
        // selected when it was dismissed.
        selected = record;
    }

    /**
     * @return a notice with a title, a text and a button that runs the action
     */
    public ActionRecord createRecord(String title, String message, String buttonText, ActionListener action) {
        OptionPanel panel = new OptionPanel(this);
        panel.setTitle(title);
        panel.setMessage(message);
        panel.setOptionText(buttonText);
        panel.addActionListener(action);
        return panel;
    }

    /**
     * Shows a notice's current content again.
     *
     * @param relayout whether the list is laid out again too
     */
    public void refresh(ActionRecord record, boolean relayout) {
        onEdt(record::refresh);
        if (relayout) {
            refresh();
        }
    }

    /** A notice's content changed: the list is shown again. */
    public void changed(ActionRecord record) {
        refresh();
    }

    /** Lays the list out again and repaints it. */
    public void refresh() {
        onEdt(() -> {
            listPanel.revalidate();
            listPanel.repaint();
        });
    }

    @Override
    public void run() {
        refresh();
    }

    private static void onEdt(Runnable r) {
        // Runs inline on the event thread, so it keeps its order with the caller's own Swing work.
        // From any other thread it is queued.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /** Runs a command through the program's context: the listeners of the command do its work. */
    public void run(Command command, Object value) {
        AppContext7 context = AppContext7.getInstance();
        // Without a program context the command is dropped silently.
        if (context != null) {
            context.execute(command, value);
        }
    }
}
