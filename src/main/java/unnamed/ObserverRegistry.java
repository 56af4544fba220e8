package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Observers kept by key (an attribute, a setting): those of a key are told when its value changes.
 */
@SuppressWarnings("deprecation")
public class ObserverRegistry {

    private final Map<Object, Channel> channels = new HashMap<>();

    public synchronized void addObserver(Object key, Observer observer) {
        // A channel is made for the first observer of a key and is kept even after all its
        // observers are removed.
        channels.computeIfAbsent(key, k -> new Channel()).addObserver(observer);
    }

    public synchronized void removeObserver(Object key, Observer observer) {
        Channel channel = channels.get(key);
        if (channel != null) {
            channel.deleteObserver(observer);
        }
    }

    /** Tells the observers of {@code key}, passing them {@code value}. */
    public void notifyObservers(Object key, Object value) {
        Channel channel;
        // The channel is looked up under the lock but fired outside it, so an observer can add or
        // remove observers without blocking on this registry.
        synchronized (this) {
            channel = channels.get(key);
        }
        if (channel != null) {
            channel.fire(value);
        }
    }

    private static class Channel extends Observable {
        void fire(Object value) {
            // Observable notifies only after setChanged, so every fire reaches the observers, even
            // when the value is unchanged.
            setChanged();
            notifyObservers(value);
        }
    }
}
