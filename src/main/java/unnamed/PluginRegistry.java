package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the components the program's plugins may reach (tables, views), in the order they were registered.
 */
public class PluginRegistry {

    private static final PluginRegistry instance = new PluginRegistry();

    private final List<Object> components = new ArrayList<>();

    private PluginRegistry() {
    }

    /** @return the registry */
    public static PluginRegistry getInstance() {
        return instance;
    }

    /** @param component a component plugins may reach */
    public synchronized void register(Object component) {
        if (component != null && !components.contains(component)) {
            components.add(component);
        }
    }

    /** @param component a component no longer to keep */
    public synchronized void unregister(Object component) {
        components.remove(component);
    }

    /**
     * @param type a class
     * @return the registered components of that class
     */
    public synchronized <T> List<T> find(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object c : components) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
        }
        return Collections.unmodifiableList(found);
    }
}
