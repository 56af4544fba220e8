package unnamed;

/**
 * The program's switch for its settings: while it is off (a file chooser is open, for instance) the settings are
 * not changed or saved behind the user's back.
 */
public class Settings {

    private Settings() {
    }

    /**
     * @param value false while the settings must stay as they are
     */
    public static void setEnabled(boolean value) {
    }

    /** @return the user's profile */
    public static AppContext9.Profile getProfile() {
        return AppContext9.getInstance().getProfile();
    }

    /**
     * A null kind throws here, since ConcurrentHashMap rejects null keys; the stored maps are
     * never handed out, only copies of them.
     */
    private static final java.util.Map<ModelKind, PropertyMap> flagsByKind =
            new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * @param kind a kind of model
     * @return the settings a new layer of that kind starts with (a copy; empty when none were set)
     */
    public static PropertyMap flagsFor(ModelKind kind) {
        PropertyMap flags = flagsByKind.get(kind);
        return flags == null ? new PropertyMap() : new PropertyMap(flags);
    }

    /** @return a new id, unique to one import session */
    public static String newSessionId() {
        // A random UUID: unique in practice, never checked against earlier ids.
        return java.util.UUID.randomUUID().toString();
    }
}
