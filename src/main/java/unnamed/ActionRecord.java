package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * A notice shown in the program's list of notices (a message, a message with an action, a subscription card):
 * its title and text, the items it concerns, its place in the list and the panel that shows it. The
 * {@link ActionDispatcher} keeps the records and shows their panels.
 */
public interface ActionRecord {

    /** @param index the record's place in the list of its dispatcher */
    void setIndex(int index);

    /** @return the record's place in the list, or -1 while it has none */
    int getIndex();

    /** @return the kind of notice */
    Notifiable getType();

    /** @param message the text of the notice */
    void setMessage(String message);

    /** @param title the title of the notice */
    void setTitle(String title);

    /** @return the title of the notice */
    String getTitle();

    /**
     * @param state how the notice is shown: in the list or over the window
     * @return the panel that shows the notice that way
     */
    Component createPanel(ButtonState state);

    /** Shows the record's current content again. */
    void refresh();

    /** @return the button of the notice that the dispatcher answers */
    AbstractButton getIconButton();

    /** @return the items the notice concerns */
    List<String> getItems();

    void addItem(String item);

    void addItems(String[] items);

    void removeItem(String item);

    void removeItems(String[] items);

    /** Makes this the selected notice of its dispatcher. */
    void select();

    /** @return the handle of the work the notice follows, or null */
    Handle getHandle();

    /**
     * Sets a value of the notice.
     *
     * @param name what the value is
     * @param value the value
     */
    void setValues(String name, String value);

    /** @param message a step of the work the record follows, told to the user */
    default void log(String message) {
        // By default a step simply replaces the message.
        setMessage(message);
    }

    /** @param message a failure of the work the record follows */
    default void error(String message) {
        // By default a failure is shown like a step, by replacing the message.
        setMessage(message);
    }

    default void error(Throwable e) {
        // String.valueOf gives "null" for a null throwable, otherwise the throwable's toString.
        error(String.valueOf(e));
    }

    /** @param message a step of the work, or a failure when {@code level} is {@link LogLevel#ERROR} */
    default void log(LogLevel level, Object message) {
        // Only ERROR goes to error(); every other level, null included, goes to log(String).
        if (level == LogLevel.ERROR) {
            // String.valueOf turns a null message into "null" rather than failing.
            error(String.valueOf(message));
        } else {
            log(String.valueOf(message));
        }
    }

    default void log(Messages message) {
        // message must not be null.
        log(message.getText());
    }

    /** Tells that the work the record follows has ended. */
    default void finish() {
        // By default the end of the work only shows the current content again.
        refresh();
    }

    /**
     * Records, in the program's log, an action offered on an item (a menu entry made for it).
     *
     * @param action what is offered
     * @param item   the item
     */
    static void record(String action, Object item) {
        // Logged at info level, with the action and the item's string separated by a space.
        Log.logger.info(action + " " + item);
    }
}
