package unnamed;

import java.util.Objects;

import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * A page holding a single value that starts as its default (the key of {@link Page2} is not used). Listeners are
 * told when the value is set with notification.
 *
 * @param <T> the type of the value
 */
public class DefaultValue<T> implements Page2 {

    private T value;
    private final EventListenerList listeners = new EventListenerList();

    public DefaultValue(T defaultValue) {
        this.value = defaultValue;
    }

    public T get() {
        return value;
    }

    @Override
    public Object getValue(Object key) {
        // The key is ignored: every key reads and writes the one value.
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setValue(Object key, Object newValue, boolean notify) {
        // Compared before assigning, so listeners hear only of real changes; equal values, or both
        // null, fire nothing.
        boolean changed = !Objects.equals(value, newValue);
        // Unchecked cast: a value of another type is stored as it is and fails only where get() is
        // used as T.
        value = (T) newValue;
        if (notify && changed) {
            SwingUi.fireChangeEvent(listeners, new ChangeEvent(this));
        }
    }
}
