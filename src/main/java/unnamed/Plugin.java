package unnamed;

import java.util.List;

/** A plug-in the {@link PluginLoader} loads from a JAR (its manifest names the class) and registers by its id. */
public interface Plugin {

    String getId();

    boolean isEnabled();

    /** @return whether the plug-in can run here (a loader registers only valid plug-ins) */
    boolean isValid();

    void setClassLoader(ClassLoader loader);

    /** Called once the plug-in is registered; {@code context} is null when the loader runs on its own. */
    boolean initialize(AppContext context, PluginLoader loader);

    /** Adds the plug-in's menu entries for {@code context} to {@code entries}. */
    void collectEntries(Object context, List<MenuEntry> entries);
}
