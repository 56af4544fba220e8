package unnamed;

import java.awt.event.ActionEvent;
import java.util.Calendar;

/**
 * A button of the session window ({@link MainWindow4}): moves the overview's time to the end of its day.
 */
class ActionHandler4 extends SessionAction {

    private static final long serialVersionUID = 1L;

    ActionHandler4(MainWindow4 owner, String title) {
        super(owner, title, owner);
    }

    /** A button without a session window (the transform panels' snap toggle): its click changes nothing. */
    ActionHandler4(MainWindow4 owner) {
        // The title is null; owner may be null too, which is why actionPerformed checks it.
        this(owner, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // For the snap-toggle use, where no session window is given.
        if (owner == null) {
            return;
        }
        Calendar calendar = owner.getController().getCalendar();
        // Milliseconds are left as they were: 10:15:30.250 becomes 23:59:59.250.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // A step of 0 moves the time no further than the edits above.
        owner.getController().step(0);
    }
}
