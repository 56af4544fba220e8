package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The last change made to the settings that all views follow: a kind (a view setting's key) and its value. The
 * listeners are told each time it is set ({@link #post}).
 */
public class ViewEvent {

    /**
     * Copy-on-write: a listener may be added or removed while the listeners are being told. Each
     * telling goes over the list as it was when it began.
     */
    private final List<Consumer<ViewEvent>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Empty kind and null value until a setting is set.
     */
    private volatile String kind = "";
    private volatile Object value;

    /**
     * @return the key of the setting changed last
     */
    public String getKind() {
        return kind;
    }

    /**
     * @return the value of the setting changed last
     */
    public Object getValue() {
        return value;
    }

    public void addListener(Consumer<ViewEvent> listener) {
        // Null listeners are ignored. The same listener may be added twice and is then told twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(Consumer<ViewEvent> listener) {
        listeners.remove(listener);
    }
}
