package unnamed;

import java.util.ArrayList;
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
        // Null and already registered components are skipped, so each is kept once, at its first
        // place; contains compares with equals.
        if (component != null && !components.contains(component)) {
            components.add(component);
        }
    }
}
