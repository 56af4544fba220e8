package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * Where the export helpers tell what they do: a status message or an error per step, written to the program's log
 * under the sink's title. Not shown in the list of notices.
 */
public class StatusSinks implements ProgressListener3 {

    /** Writes the messages to the program's log. */
    public static final StatusSinks DEFAULT = new StatusSinks("");

    /** Takes the messages of work nobody follows: they go to the log's debug level only. */
    public static final StatusSinks EMPTY = new StatusSinks("") {
        // Only log is overridden, so setStatus, setMessage and setValues also go to debug, while
        // errors still go to the error level.
        @Override
        public void log(String message) {
            Log.logger.debug(message);
        }
    };

    private String title;
    private final List<String> items = new ArrayList<>();
    /**
     * Stays -1 until setIndex is called.
     */
    private int index = -1;

    /** @param title what the messages are prefixed with */
    public StatusSinks(String title) {
        this.title = title;
    }

    /**
     * @param message what was done
     */
    @Override
    public void log(String message) {
        // The title is prefixed with no separator. Both shared sinks have an empty title, so their
        // messages are logged as they are.
        Log.logger.info(title + message);
    }

    /**
     * @param message what failed
     */
    @Override
    public void error(String message) {
        Log.logger.error(title + message);
    }

    @Override
    public void finish() {
        Log.logger.debug(title);
    }

    @Override
    public void setStatus(String status) {
        // setStatus, setMessage and setValues all go through log, so overriding log changes all
        // three.
        log(status);
    }

    @Override
    public void reportException(Throwable e) {
        error(Log.describe(e));
    }

    @Override
    public void setMessage(String message) {
        log(message);
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public Notifiable getType() {
        return null;
    }

    @Override
    public Component createPanel(ButtonState state) {
        // A new label on every call.
        return new JLabel(title);
    }

    @Override
    public void refresh() {
    }

    @Override
    public AbstractButton getIconButton() {
        return null;
    }

    @Override
    public List<String> getItems() {
        return items;
    }

    @Override
    public void addItem(String item) {
        items.add(item);
    }

    @Override
    public void addItems(String[] items) {
        // List.of throws on a null array or a null entry.
        this.items.addAll(List.of(items));
    }

    @Override
    public void removeItem(String item) {
        items.remove(item);
    }

    @Override
    public void removeItems(String[] items) {
        // removeAll drops every copy of each given item, while removeItem drops only the first.
        this.items.removeAll(List.of(items));
    }

    @Override
    public void select() {
    }

    @Override
    public Handle getHandle() {
        return null;
    }

    @Override
    public void setValues(String name, String value) {
        log(name + ": " + value);
    }

    /** @param what the step that failed, followed by the reason */
    public void setError(String what, String reason) {
        // The step and the reason are joined with no separator.
        error(what + reason);
    }

    /** @param message why the work failed */
    public void setFailure(String message) {
        error(message);
    }
}
