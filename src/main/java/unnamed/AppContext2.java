package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * The settings the program keeps between starts (the chosen language, the look and feel, ...), in the file
 * {@value #SETTINGS_FILE} of the program folder. The program folder is {@code .unnamed} in the user's home, or the
 * folder the system property {@value #HOME_PROPERTY} names. A value is written to the file as soon as it is set, so a
 * second start finds it (the look and feel and other values that change often are written with {@link #save()}).
 */
public class AppContext2 {

    /** System property that names the program folder instead of {@code <user.home>/.unnamed}. */
    public static final String HOME_PROPERTY = "unnamed.home";
    /** Name of the settings file in the program folder. */
    public static final String SETTINGS_FILE = "settings.properties";
    /**
     * These are the key names inside the file. Renaming one loses the values stored under the old
     * name.
     */
    static final String LANGUAGE = "language";
    static final String LOOK_AND_FEEL = "lookAndFeel";

    private static Properties settings;
    private static Path loadedFrom;

    /**
     * @return the program folder
     */
    public static Path getHomeDir() {
        String home = System.getProperty(HOME_PROPERTY);
        // A blank property counts as unset and falls back to the user's home.
        if (home != null && !home.isBlank()) {
            // A relative path is resolved against the working directory at the time of the call.
            return Paths.get(home).toAbsolutePath();
        }
        return Paths.get(System.getProperty("user.home"), ".unnamed").toAbsolutePath();
    }

    /**
     * @return the settings file
     */
    public static Path getSettingsFile() {
        return getHomeDir().resolve(SETTINGS_FILE);
    }

    /**
     * @return true when the settings have been saved before
     */
    public static boolean exists() {
        return Files.isRegularFile(getSettingsFile());
    }

    /**
     * @return the language the user chose (a language code), or an empty text when none was chosen yet
     */
    public static String getLanguage() {
        return get(LANGUAGE, "");
    }

    /**
     * Keeps the chosen language (a language code; null or empty forgets the choice).
     */
    public static void setLanguage(String language) {
        put(LANGUAGE, language);
    }

    /**
     * @return the name of the look and feel in use, or an empty text
     */
    public static String getLookAndFeelName() {
        return get(LOOK_AND_FEEL, "");
    }

    /**
     * Keeps the name of the look and feel in use; it is written with the next {@link #save()}.
     */
    public static synchronized void setLookAndFeelName(String name) {
        set(LOOK_AND_FEEL, name);
    }

    /**
     * @return the stored value of {@code key}, or {@code defaultValue}
     */
    public static synchronized String get(String key, String defaultValue) {
        return load().getProperty(key, defaultValue);
    }

    /**
     * Stores {@code value} under {@code key} (null removes it) and writes the settings file.
     */
    public static synchronized void put(String key, String value) {
        set(key, value);
        // set and save run under the same lock, so no other change comes in between.
        save();
    }

    /**
     * Stores {@code value} under {@code key} (null removes it); it is written with the next {@link #save()}.
     */
    public static synchronized void set(String key, String value) {
        Properties values = load();
        // An empty value is removed like null, so get then gives the default and not "".
        if (value == null || value.isEmpty()) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
    }

    /**
     * Reads the settings file again.
     */
    public static synchronized void reload() {
        // Clearing forces load to read the file. Values set but not yet saved are lost.
        settings = null;
        load();
    }

    /**
     * Writes the settings file.
     */
    public static synchronized void save() {
        Path file = getSettingsFile();
        try {
            // This makes missing parent folders and does nothing when the folder exists.
            Files.createDirectories(file.getParent());
            // Opening the stream empties an existing file before the new contents are written.
            try (OutputStream out = Files.newOutputStream(file)) {
                // Properties.store writes ISO 8859-1 with escapes, which
                // Properties.load(InputStream) reads back. It also writes the comment and a
                // timestamp line.
                load().store(out, "settings");
            }
        } catch (IOException e) {
            // The failure is only logged. The values stay in memory, and the next save writes them
            // again.
            Log.logger.error("The settings can't be saved to " + file + ": " + e.getMessage());
        }
    }

    /**
     * This is not synchronized itself. Every caller here is a synchronized static method holding
     * the class lock, and new callers must keep that rule.
     */
    private static Properties load() {
        Path file = getSettingsFile();
        // The file path is worked out anew each time. If the home property changes, the values are
        // read from the new file and unsaved values for the old one are dropped.
        if (settings == null || !file.equals(loadedFrom)) {
            Properties values = new Properties();
            // A missing file gives empty settings and no error.
            if (Files.isRegularFile(file)) {
                try (InputStream in = Files.newInputStream(file)) {
                    values.load(in);
                } catch (IOException e) {
                    // Whatever Properties.load put in before the error is kept. Keys it did not
                    // reach fall to their defaults.
                    Log.logger.error("The settings can't be read from " + file + ": " + e.getMessage());
                }
            }
            settings = values;
            loadedFrom = file;
        }
        return settings;
    }

    private static final AppContext2 INSTANCE = new AppContext2();

    /**
     * @return the program's settings and folders as an object (for callers that take them from an instance)
     */
    public static AppContext2 getInstance() {
        return INSTANCE;
    }

    /**
     * @return the folder the program was started in, where the settings it ships with are read from
     */
    public Path getBaseDirectory() {
        return Paths.get(System.getProperty("user.dir")).toAbsolutePath();
    }

    /**
     * @return the folder the program writes its data and the user's options to (the program folder, made
     *         when missing)
     */
    public Path getDataDirectory() {
        Path dir = getHomeDir();
        try {
            // The failure is only logged. The path is still returned even if the folder does not
            // exist.
            Files.createDirectories(dir);
        } catch (IOException e) {
            Log.logger.error("The folder " + dir + " can't be made: " + e.getMessage());
        }
        return dir;
    }

    /**
     * @param config a configuration, or null
     * @return the folder its files are in, or the data folder when it has none
     */
    public Path resolveDirectory(Config config) {
        Path dir = config == null ? null : config.getConfigDirectory();
        // A null configuration, or one without a folder, gives the data folder.
        return dir == null ? getDataDirectory() : dir;
    }

    /** @see #resolveDirectory */
    public Path getDirectory(Config config) {
        return resolveDirectory(config);
    }

    /**
     * @return the folder of the settings files (the program folder, made when missing)
     */
    public Path getSettingsDirectory() {
        return getDataDirectory();
    }

    /** The setting that holds the name the user signs records with (none: the account name). */
    static final String ALIAS = "alias";

    /** @return the folder the records are kept in ({@code records} in the program folder); its subfolders sort them */
    public Path getRootFolder() {
        // Unlike getDataDirectory, this does not make the folder.
        return getHomeDir().resolve("records");
    }

    /** @return the user's account name */
    public String getName() {
        return System.getProperty("user.name");
    }

    /** @return the name the user chose to sign records with, or null */
    public String getAlias() {
        // With a null default, an unset alias gives null rather than "".
        return get(ALIAS, null);
    }

    /** @return the package the records are made from (the active one), or null */
    public PackageBase getSource() {
        return AppContext8.getActivePackage();
    }

    // ---- the working session: what the settings dialogs read and change ----

    /** the patch settings stored by mode (the patch settings dialog opens with them) */
    private final java.util.Map<core.DemoFeature, core.PatchSettings> storedPatchSettings =
            new java.util.EnumMap<>(core.DemoFeature.class);
    /** the session's own key/value settings (the view's scale, offsets, ranges and the local-area mode) */
    private final Settings2 sessionSettings = new Settings2();
    private final java.util.List<CursorTarget> cursorTargets = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<KeyHandler> keyHandlers = new java.util.concurrent.CopyOnWriteArrayList<>();
    private volatile HtmlPageEditor activeEditor;
    /**
     * scale and viewScale start at 1.0, while height, depth and offset start at 0.0.
     */
    private volatile double scale = 1.0;
    private volatile double height;
    private volatile double depth;
    private volatile double offset;
    private volatile double viewScale = 1.0;

    /**
     * @param mode a patch mode
     * @return a copy of the settings stored for {@code mode}, or its default settings when none are
     */
    public synchronized core.PatchSettings getStoredSettings(core.DemoFeature mode) {
        core.PatchSettings stored = storedPatchSettings.get(mode);
        // Callers get a copy, so their edits do not change the stored settings until
        // setStoredSettings.
        return stored != null ? new core.PatchSettings(stored) : new core.PatchSettings(mode);
    }

    /**
     * Stores (a copy of) {@code settings} for their mode.
     */
    public synchronized void setStoredSettings(core.PatchSettings settings) {
        // This is keyed by the settings' feature. An EnumMap rejects a null key with
        // NullPointerException, and the stored copy is not touched by later changes to the
        // argument.
        storedPatchSettings.put(settings.getFeature(), new core.PatchSettings(settings));
    }

    /** @return the session's own settings */
    public Settings2 getSettings() {
        return sessionSettings;
    }

    /** @return the detail level the session draws at (from the graphics settings in force) */
    public Quality getDetailLevel() {
        return Settings6.detectSettings().getDetail();
    }

    /** @return the cursor targets (objects with cached views) of the session */
    public java.util.List<CursorTarget> getCursorTargets() {
        return cursorTargets;
    }

    /** @return the page editor in front, or null while none is open */
    public HtmlPageEditor getActiveEditor() {
        return activeEditor;
    }

    /** Offers the session's key events to {@code handler} too. */
    public void addKeyHandler(KeyHandler handler) {
        if (handler != null && !keyHandlers.contains(handler)) {
            keyHandlers.add(handler);
        }
    }

    public void removeKeyHandler(KeyHandler handler) {
        keyHandlers.remove(handler);
    }

    public double getScale() {
        return scale;
    }

    /** @param log whether the change is logged */
    public void setScale(double scale, boolean log) {
        this.scale = scale;
        logChange("scale", scale, log);
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height, boolean log) {
        this.height = height;
        logChange("height", height, log);
    }

    public double getDepth() {
        return depth;
    }

    public void setDepth(double depth, boolean log) {
        this.depth = depth;
        logChange("depth", depth, log);
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double offset, boolean log) {
        this.offset = offset;
        logChange("offset", offset, log);
    }

    public double getViewScale() {
        return viewScale;
    }

    public void setViewScale(double viewScale, boolean log) {
        this.viewScale = viewScale;
        logChange("view scale", viewScale, log);
    }

    private static void logChange(String what, double value, boolean log) {
        if (log) {
            Log.logger.debug("session " + what + " set to " + value);
        }
    }

    /**
     * @return {@code path} made absolute and normalized (null stays null)
     */
    public static Path normalize(Path path) {
        // The path is made absolute first, so normalize can drop "." and ".." against a full path.
        return path == null ? null : path.toAbsolutePath().normalize();
    }

    /**
     * The bus is static, so every instance posts to and reads from the same one.
     */
    private static final EventBus bus = new EventBus();

    /** @return the bus of the session, on which the parts post what the others follow */
    public EventBus getBus() {
        return bus;
    }

    /** Settings entry of the e-mail address the user is known by. */
    public static final String USER_MAIL_KEY = "userMail";

    /**
     * @return the e-mail address the user is known by (settings entry {@value #USER_MAIL_KEY}), or null
     */
    public String getIdentifier() {
        return get(USER_MAIL_KEY, null);
    }

    /** Settings entry of the path of the external stitching tool. */
    public static final String TOOL_PATH_KEY = "stitchToolPath";

    /** @return the path of the external stitching tool (settings entry {@value #TOOL_PATH_KEY}), or an empty text */
    public String getToolPath() {
        return get(TOOL_PATH_KEY, "");
    }

    // ---- the project file the session works on (reports name it) ----

    private static volatile Path projectFile;

    /** @return the folder the program was started in, as text (what reports name when no project file is open) */
    public static String getBasePath() {
        return INSTANCE.getBaseDirectory().toString();
    }

    /** @return the settings with the project file open, or null when no project file is open */
    public static AppContext2 current() {
        // This is null until a project file is set. Callers must check before use.
        return projectFile == null ? null : INSTANCE;
    }

    /** @return the folder of the open project file, ending with the name separator */
    public String getFolder() {
        Path file = projectFile;
        Path folder = file == null ? null : file.toAbsolutePath().getParent();
        // The folder ends with the separator so a file name can be appended. For example,
        // /home/u/p/a.prj gives "/home/u/p/". It is empty when no project file is open or the path
        // has no parent.
        return folder == null ? "" : folder + java.io.File.separator;
    }

    /** @return the name of the open project file */
    public String getFileName() {
        Path file = projectFile;
        // A root path has no file name, and it gives "" like no file at all.
        return file == null || file.getFileName() == null ? "" : file.getFileName().toString();
    }

    /** The files of the subscriptions folder the entry manager scans: every file (the suffix is blank). */
    public static final FileFormat SUFFIX_FILTER = new FileFormat("");

    /** @return the folder of the subscription files, in the data folder */
    public Path getSubscriptionsDir() {
        return getHomeDir().resolve("subscriptions");
    }

    /**
     * @param create whether the folder is made when missing
     * @return the folder of the configuration's files, the data folder for none
     */
    public Path getDir(Config config, boolean create) {
        // Without a configuration or its parent, the program folder is used. It is made only when
        // create is true.
        Path dir = config != null && config.getParent() != null ? config.getParent() : getHomeDir();
        if (create) {
            FileUtils2.prepareDirectory(dir, true);
        }
        return dir;
    }

    /** @return the program's version */
    public String getVersion() {
        return VersionInfo.getVersion();
    }

    /** @return the same as {@link #getInstance()} */
    public static AppContext2 instance() {
        return getInstance();
    }

    /** @return the program's data folder (see {@link #getDataDirectory()}) */
    public Path getDataDir() {
        return getDataDirectory();
    }

    /**
     * @param config a configuration, or null
     * @return the folder of the configuration's files (its own folder; the data folder for none)
     */
    public Path getPath(Config config) {
        Path parent = config == null ? null : config.getParent();
        return parent != null ? parent : getDataDirectory();
    }

    /** @return the stored settings, sorted by name, as a support report lists them */
    public static synchronized java.util.List<Preferences.Item> getPreferenceItems() {
        java.util.List<Preferences.Item> items = new java.util.ArrayList<>();
        // The TreeSet sorts the names. The class lock keeps names and values from changing between
        // the two reads.
        for (String key : new java.util.TreeSet<>(load().stringPropertyNames())) {
            items.add(new Preferences.Item(key, load().getProperty(key)));
        }
        return items;
    }
}
