package unnamed;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Passes every change of a text component's document on to a {@link ChangeListener} as a change event of the
 * component. When delayed, a burst of changes (typing) is passed on once, a moment after the last one.
 */
public class DocumentChangeForwarder implements DocumentListener {

    /** How long (ms) a delayed forwarder waits after the last change. */
    public static final int DELAY_MS = 300;

    private final ChangeListener listener;
    private final JTextComponent component;
    private final Timer timer;

    /**
     * @param listener told of the changes
     * @param component the text component whose document is watched
     * @param delay true to pass a burst of changes on once, after it
     */
    public DocumentChangeForwarder(ChangeListener listener, JTextComponent component, boolean delay) {
        this.listener = listener;
        this.component = component;
        if (delay) {
            // The timer fires once, DELAY_MS after its last restart, on the Swing event thread.
            timer = new Timer(DELAY_MS, e -> fire());
            // Single-shot, so each burst of changes ends in exactly one event.
            timer.setRepeats(false);
        } else {
            timer = null;
        }
    }

    private void fire() {
        // The event's source is the component, not the document.
        listener.stateChanged(new ChangeEvent(component));
    }

    private void changed() {
        if (timer == null) {
            // Without a delay there is one event per document change, sent on the thread that made
            // the change.
            fire();
        } else {
            // Each change pushes the event back by DELAY_MS. For example, keys typed 100 ms apart
            // give one event 300 ms after the last key.
            timer.restart();
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        changed();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changed();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Attribute changes are forwarded as well.
        changed();
    }
}
