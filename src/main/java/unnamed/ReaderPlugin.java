package unnamed;

import java.io.File;

/** A plug-in that brings readers of file formats; the {@link PluginLoader} starts it as any {@link Plugin}. */
public interface ReaderPlugin extends Plugin {

    /** Registers the plug-in's readers when it can run; @return whether it did */
    boolean initialize(AppContext7 context, PluginLoader loader);

    @Override
    default boolean initialize(AppContext context, PluginLoader loader) {
        // A null context is passed on as null; any other context is replaced by the one
        // AppContext7 holds.
        return initialize(context == null ? null : AppContext7.getContext(), loader);
    }

    boolean canRead(File file);

    IntPair getApiVersion();

    IntPair getVersion();

    /** @return whether the plug-in's library is there and its readers are registered */
    boolean isAvailable();

    @Override
    default String getId() {
        return getClass().getName();
    }

    @Override
    default boolean isEnabled() {
        // A plug-in is enabled exactly when its library is there and its readers are registered.
        return isAvailable();
    }

    @Override
    default boolean isValid() {
        return true;
    }
}
