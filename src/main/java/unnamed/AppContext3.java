package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.UIManager;

/**
 * The session context of the program: its paths (program folder under the user's home, working, cache and
 * output folders), the user and project names, the registered licence, the loaded project configuration and the
 * settings that are saved between starts.
 */
public class AppContext3 {

    /**
     * Created on the first call to getInstance and never replaced afterwards, so every caller
     * shares this one context for the whole run.
     */
    private static AppContext3 instance;

    /**
     * @return the one context of this run
     */
    private static final ColorFilterState colorFilterState = new ColorFilterState();

    /** @return the colour filter state the transform panels share */
    public static ColorFilterState getColorFilterState() {
        // One shared instance for all callers, so a change made by one transform panel is seen by
        // the others; getDefaultState gives a fresh one instead.
        return colorFilterState;
    }

    /**
     * Volatile so that a path set on one thread is seen by the scene dialog on another; it starts
     * as UNSET_PATH, so it is not null before the first setPath.
     */
    private volatile Path modelPath = FileUtils2.UNSET_PATH;

    /** @return the scene file whose models the scene dialog shows */
    public Path getPath() {
        return modelPath;
    }

    public void setPath(Path path) {
        this.modelPath = path;
    }

    /**
     * Synchronized so that two threads making their first call at the same moment still get the
     * same instance rather than two contexts.
     */
    public static synchronized AppContext3 getInstance() {
        if (instance == null) {
            instance = new AppContext3();
        }
        return instance;
    }

    /**
     * @return the folder the session works in (the program folder), as text
     */
    public String getDirectoryName() {
        return AppContext2.getHomeDir().toString();
    }

    /**
     * @param pkg a project package
     * @param create whether the folder is made when it does not exist yet
     * @return the folder the package's sources are read from
     */
    public java.nio.file.Path resolveSourcePath(ExtensionPackage pkg, boolean create) {
        java.nio.file.Path folder = pkg.getSourceDirectory();
        // The folder is made only on request and only when missing; a failure is logged with the
        // folder name and the folder is still returned.
        if (create && !folder.toFile().exists() && !folder.toFile().mkdirs()) {
            Log.logger.warn(folder.toString());
        }
        return folder;
    }

    /**
     * @return what the program runs on
     */
    public SystemInfo getSystemInfo() {
        return new SystemInfo();
    }

    /** Folder of the program folder that holds the lock files of running instances. */
    static final String CACHE_DIR = "cache";
    /** Folder of the program folder that holds the projects' working folders. */
    static final String PROJECTS_DIR = "projects";
    /** Folder of the program folder the project archives are exported to. */
    static final String EXPORT_DIR = "export";
    /** Extension of the file that marks a project as open in a running instance. */
    static final String LOCK_EXTENSION = ".lock";

    /**
     * Keeps insertion order, which is the order writeTo writes the paths in.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();
    private Path cachePath;
    private String outputDir;
    /**
     * The class whose code source getInstallDir locates; setLauncherClass changes it.
     */
    private Class<?> launcherClass = MainLauncher.class;
    private String baseDir;
    private Config2 licenceConfig;
    private EntryLibrary library;
    private Config config;
    private boolean loaded;

    protected AppContext3() {
    }

    /**
     * @return the program folder (see {@link AppContext2#getHomeDir()})
     */
    public Path getHomePath() {
        return AppContext2.getHomeDir();
    }

    /**
     * @return the folder of the lock files (unless another folder was set), see {@link MainLauncher#removeStaleFiles}
     */
    public Path getCachePath() {
        // A cache folder set with setCachePath takes precedence; null means the default cache
        // folder under the program folder.
        return cachePath != null ? cachePath : getHomePath().resolve(CACHE_DIR);
    }

    public void setCachePath(Path cachePath) {
        this.cachePath = cachePath;
    }

    /**
     * Sets the output folder given at start.
     */
    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    /**
     * @return the output folder given at start, or null when none was given
     */
    public Path getProjectPath() {
        // A blank text counts as no output folder, just like null.
        if (outputDir == null || outputDir.isBlank()) {
            return null;
        }
        return Paths.get(outputDir);
    }

    /** Keys of the import file's path and of the filter its entries always pass. */
    public static final String IMPORT_PATH_KEY = "importPath", IMPORT_FILTER_KEY = "importFilter";

    /** @return the import file whose entries the import dialog shows (kept under {@link #IMPORT_PATH_KEY}) */
    public Path getImportPath() {
        Object path = values.get(IMPORT_PATH_KEY);
        // A value under the key that is not a path is ignored, and import.txt in the program
        // folder is used instead.
        return path instanceof Path p ? p : getHomePath().resolve("import.txt");
    }

    /** @return the filter the imported entries always pass (kept under {@link #IMPORT_FILTER_KEY}), none when empty */
    public String getBaseFilter() {
        Object filter = values.get(IMPORT_FILTER_KEY);
        // Any kept value is given as its text; only a missing one gives the empty filter.
        return filter == null ? "" : filter.toString();
    }

    /** Keeps a path of the session under {@code key}. */
    public void putPath(Path path, String key) {
        values.put(key, path);
    }

    /** Keeps the security policy of the project under {@code key}. */
    public void putPreferences(String key, PreferenceReader policy) {
        values.put(key, policy);
    }

    /** Keeps a list of the session under {@code key}. */
    public void putList(String key, List<?> list) {
        values.put(key, list);
    }

    /** Keeps a date of the session under {@code key}. */
    public void putDate(Date date, String key) {
        values.put(key, date);
    }

    /**
     * Ends the setup of the paths: makes the program folders and reads the saved settings.
     */
    public void finishSetup() {
        // The folders are made before the settings are read, so reading can rely on the program
        // folder being there.
        ensureDirs();
        AppContext2.reload();
    }

    /**
     * @return true until the settings have been saved once (on this machine, for this user)
     */
    public boolean isFirstRun() {
        return !AppContext2.exists();
    }

    /**
     * @return the code of the language to run in: the one the user chose, else the machine's
     */
    public static String getLocaleName() {
        String language = AppContext2.getLanguage();
        // An empty choice falls back to the language of the machine's default locale.
        return CollectionUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
    }

    /**
     * @return the language the user chose, or an empty text
     */
    public static String getLanguage() {
        return AppContext2.getLanguage();
    }

    /**
     * Keeps the language the user chose.
     */
    public static void setLanguage(String language) {
        AppContext2.setLanguage(language);
    }

    /**
     * @return the name of the user running the program
     */
    public String getUserName() {
        return System.getProperty("user.name", "");
    }

    /**
     * @return the name of the loaded project, or an empty text when none is loaded
     */
    public String getProjectName() {
        return config == null ? "" : config.getKey();
    }

    /**
     * @return the folder the program was started in
     */
    public String getWorkingDir() {
        return System.getProperty("user.dir");
    }

    /**
     * @return the name of this machine, as project policies and entries name it
     */
    public String getTargetName() {
        try {
            // A host whose name can't be looked up falls back to the HOSTNAME environment variable
            // and then to "localhost", so a name is always returned.
            return InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            String host = System.getenv("HOSTNAME");
            return host == null ? "localhost" : host;
        }
    }

    /**
     * Registers the licence of this session.
     */
    public void registerConfig(Config2 licence) {
        this.licenceConfig = licence;
    }

    /**
     * @return the licence of this session, or null
     */
    public Config2 getLicenseConfig() {
        return licenceConfig;
    }

    public void setLauncherClass(Class<?> launcherClass) {
        this.launcherClass = launcherClass;
    }

    /**
     * Sets the folder of the script the program was started with.
     */
    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    /**
     * @return the folder of the start script, or the working folder
     */
    public Path getBaseDir() {
        // Without a start folder, the working folder is used.
        return Paths.get(baseDir != null ? baseDir : getWorkingDir());
    }

    /**
     * @return the folder the program is installed in: the one that holds its jar (or its classes folder), ending
     *         with a separator, so that it followed by {@link ResourceLocator#getApplicationFileName()} is the jar
     */
    public String getInstallDir() {
        File folder;
        try {
            // For a jar the code source is the jar file and its parent is the install folder; a
            // missing code source or a non-file location ends in the runtime exception caught
            // below.
            File location = new File(launcherClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            folder = location.getAbsoluteFile().getParentFile();
        } catch (URISyntaxException | RuntimeException e) {
            folder = null;
        }
        // When the location can't be worked out, the working folder stands in for the install
        // folder.
        String path = (folder != null ? folder : new File(getWorkingDir())).getAbsolutePath();
        // The separator is added only when missing, e.g. "/opt/app" gives "/opt/app/", while a
        // root such as "/" is left as it is.
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /**
     * @return the title of the notice shown when the output folder can't be reached
     */
    public String getWarningTitle() {
        String title = UIManager.getString("OptionPane.messageDialogTitle", Locale.getDefault());
        // The look and feel may not define this title, so null becomes an empty text.
        return title == null ? "" : title;
    }

    /**
     * @return the text of the notice shown when the output folder can't be reached: the folder
     */
    public String getWarningText() {
        Path path = getProjectPath();
        return path == null ? "" : path.toAbsolutePath().toString();
    }

    /**
     * @return true when a project configuration is loaded
     */
    public boolean hasConfig() {
        return config != null;
    }

    /**
     * @return the file name of the loaded project configuration, or an empty text
     */
    public String getFileName() {
        return config == null ? "" : config.getKey();
    }

    /**
     * @return the folder the archive of {@code module} is exported to
     */
    public String getTargetPath(ExtensionPackage module) {
        return getHomePath().resolve(EXPORT_DIR).toString();
    }

    public void setLibrary(EntryLibrary library) {
        this.library = library;
    }

    public EntryLibrary getLibrary() {
        return library;
    }

    /**
     * @return true when a project configuration was loaded with {@link #loadConfig}
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Loads a project configuration.
     */
    public void loadConfig(Config config) {
        this.config = config;
        // loaded follows whether a configuration was given; setConfig changes the configuration
        // without touching this flag.
        this.loaded = config != null;
    }

    /**
     * Sets the project configuration the session runs with.
     */
    public void setConfig(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Makes the program folder and its cache folder when they are not there.
     */
    public void ensureDirs() {
        // The program folder comes before the cache folder; a folder that can't be made is logged
        // and the next one is still tried.
        for (Path dir : new Path[] {getHomePath(), getCachePath()}) {
            try {
                Files.createDirectories(dir);
            } catch (IOException e) {
                Log.logger.error("The folder can't be made: " + dir + " (" + e.getMessage() + ")");
            }
        }
    }

    /**
     * Reads the saved settings again.
     */
    public void refresh() {
        AppContext2.reload();
    }

    /**
     * @return the name of the look and feel kept in the settings
     */
    public String getThemeSetting() {
        return AppContext2.getLookAndFeelName();
    }

    /**
     * Saves the settings, so the next start is not a first run.
     */
    public void save() {
        AppContext2.save();
    }

    /**
     * @param module the project package
     * @param create whether the folder is made when it is not there
     * @return the working folder of {@code module} in the program folder
     */
    public Path resolvePath(ExtensionPackage module, boolean create) {
        // The module name is used as the folder name as it is, without normalizeName.
        Path folder = getHomePath().resolve(PROJECTS_DIR).resolve(module.getName());
        if (create) {
            try {
                Files.createDirectories(folder);
            } catch (IOException e) {
                Log.logger.error("The folder can't be made: " + folder + " (" + e.getMessage() + ")");
            }
        }
        return folder;
    }

    /**
     * The file that marks the loaded project as open in a running instance; it holds the id of that process.
     *
     * @param create whether the file is written for this process
     * @return the file, or null when no project is loaded
     */
    public Path resolvePath(boolean create) {
        if (config == null) {
            return null;
        }
        // The marker is named after the project key in the cache folder, e.g. key "demo" gives
        // cache/demo.lock, so two instances opening the same project look at the same file.
        Path marker = getCachePath().resolve(config.getKey() + LOCK_EXTENSION);
        if (create) {
            try {
                // The parent is made first so that writing works even when ensureDirs has not run
                // or could not make the cache folder.
                Files.createDirectories(marker.getParent());
                // The id is written as decimal text; an existing marker is overwritten, so the
                // last instance to call this with create owns the file.
                Files.write(marker, Long.toString(ProcessProbe.getPid()).getBytes(StandardCharsets.UTF_8));
                // The file is removed only at a normal exit of the virtual machine; after a crash
                // it stays, naming a process that is gone, which isPresent then reports as not
                // running.
                marker.toFile().deleteOnExit();
            } catch (IOException e) {
                Log.logger.error("The file can't be written: " + marker + " (" + e.getMessage() + ")");
            }
        }
        return marker;
    }

    /**
     * @param marker a file written by {@link #resolvePath(boolean)}
     * @return true when the file names another process that is still running
     */
    public static boolean isPresent(Path marker) {
        // Null, missing or non-regular files count as no other instance.
        if (marker == null || !Files.isRegularFile(marker)) {
            return false;
        }
        try {
            String pid = new String(Files.readAllBytes(marker), StandardCharsets.UTF_8).trim();
            // The text is trimmed so a trailing newline does not break the comparison; this
            // process's own id counts as absent, so an instance never blocks itself on its own
            // marker.
            return !pid.equals(Long.toString(ProcessProbe.getPid())) && ProcessProbe.isProcessRunning(pid);
        } catch (IOException e) {
            // A marker that can't be read is treated as free rather than as held.
            return false;
        }
    }

    /**
     * @param name a title or key
     * @return the name as entry keys and file names use it: trimmed, every character other than a letter, a digit,
     *         '-', '_' or '.' replaced by '_'
     */
    public static String normalizeName(String name) {
        if (name == null) {
            return "";
        }
        // Letters and digits of any script, '.', '_' and '-' are kept, and each other character
        // becomes one '_', e.g. "  My Project/1 " gives "My_Project_1"; null gives an empty text.
        return name.trim().replaceAll("[^\\p{L}\\p{N}._-]", "_");
    }

    /**
     * @return the title the entries of this session are kept under in the {@link EntryLibrary}: the working folder
     */
    public String getTitle() {
        return getWorkingDir();
    }

    /**
     * @return what names this session in the {@link EntryLibrary} and in the start-up report: the working folder
     */
    public String getIdentifier() {
        return getWorkingDir();
    }

    /**
     * @param pkg    the project package, or null
     * @param latest whether the date of now is wanted rather than the package's last update
     * @return the date an entry of {@code pkg} gets
     */
    public Date getDate(ExtensionPackage pkg, boolean latest) {
        // Now is used when asked for, and also when there is no package or the package has no
        // update date.
        if (latest || pkg == null || pkg.lastUpdated() == null) {
            return new Date();
        }
        return pkg.lastUpdated();
    }

    /**
     * @param pkg the project package, or null
     * @return the package an entry of {@code pkg} belongs to: {@code pkg}, else the loaded one when it is a package
     */
    public ExtensionPackage getContainer(ExtensionPackage pkg) {
        // The loaded configuration stands in only when no package is given and it is a package
        // itself.
        if (pkg == null && config instanceof ExtensionPackage) {
            return (ExtensionPackage) config;
        }
        return pkg;
    }

    /**
     * @param pkg the project package, or null
     * @return the root folder of an entry of {@code pkg}: the package's folder, else the start folder
     */
    public Path getRootPath(ExtensionPackage pkg) {
        return pkg != null ? pkg.manifest() : getBaseDir();
    }

    /**
     * @return the folder the {@link EntryLibrary} files are written to and read from (the cache folder)
     */
    public Path getConfigDir() {
        return getCachePath();
    }

    /**
     * @return the extensions of the session as an entry records them: the label of the loaded package, or an
     *         empty text
     */
    public String getExtensions() {
        return config == null ? "" : config.getLabel(false);
    }

    /**
     * @return whether the session runs with debugging on (the start-up report then says so)
     */
    public boolean isFlagged() {
        return AppContext7.debugEnabled;
    }
    /**
     * The list is handed out as it is, not copied, so entries added by callers become part of the
     * session.
     */
    private final java.util.List<DataEntry> entries = new java.util.ArrayList<>();

    /**
     * @return the data entries of the session (a save archive holds them beside the session's data); the list is
     *         the session's own, entries are added to it
     */
    public java.util.List<DataEntry> getEntries() {
        return entries;
    }

    /**
     * @return the folder the entries of a loaded save archive are put in: the output folder given at start, else
     *         the projects folder of the program folder
     */
    public Path getSaveDirectory() {
        Path output = getProjectPath();
        return output != null ? output : getHomePath().resolve(PROJECTS_DIR);
    }

    /**
     * Writes the project part of the session (its output and start folders and the paths it keeps), as
     * {@link #load} reads it back.
     *
     * @param out the stream
     * @throws IOException when it can't be written
     */
    public void writeTo(java.io.DataOutputStream out) throws IOException {
        // writeUTF can't take null, so a missing folder is written as an empty text, and load
        // turns it back into none; a text longer than 65535 encoded bytes makes writeUTF throw.
        out.writeUTF(outputDir == null ? "" : outputDir);
        out.writeUTF(baseDir == null ? "" : baseDir);
        // Only values that are paths are written; lists, dates and policies kept under other keys
        // are not, and the map's insertion order is the order they are written in.
        java.util.List<Map.Entry<String, Object>> paths = new java.util.ArrayList<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() instanceof Path) {
                paths.add(entry);
            }
        }
        // The count goes before the pairs so that load knows how many key and path pairs to read.
        out.writeInt(paths.size());
        for (Map.Entry<String, Object> entry : paths) {
            out.writeUTF(entry.getKey());
            // Written with toString and read back with Paths.get, so a path comes back as the same
            // path text.
            out.writeUTF(entry.getValue().toString());
        }
        out.flush();
    }

    /**
     * Reads the project part of a session that {@link #writeTo} wrote.
     *
     * @param in     the stream
     * @param source what the stream is read from, for the log
     * @throws IOException when it can't be read
     */
    public void load(java.io.InputStream in, String source) throws IOException {
        // The stream is neither closed nor buffered here; the caller keeps ownership of it.
        java.io.DataInputStream data = new java.io.DataInputStream(in);
        String output = data.readUTF();
        String base = data.readUTF();
        // An empty output folder clears any folder set before, but an empty start folder leaves
        // the current one as it is, so the two are not handled alike.
        setOutputDir(output.isEmpty() ? null : output);
        if (!base.isEmpty()) {
            setBaseDir(base);
        }
        int count = data.readInt();
        for (int i = 0; i < count; i++) {
            String key = data.readUTF();
            // A key already kept is overwritten; keys absent from the stream keep their values.
            putPath(Paths.get(data.readUTF()), key);
        }
        Log.logger.debug("Project settings read from " + source);
    }

    // ---- what the About box, the support report and the project chooser read ----

    /** the name chosen for a new project in the project chooser */
    private String chosenProjectName = "";

    /**
     * @return the profile of the user the program runs for
     */
    public AppContext9.Profile getProfile() {
        return AppContext9.getInstance().getProfile();
    }

    /**
     * @param config a configuration, or null
     * @param create whether the folder is made when it is not there
     * @return the data folder of {@code config} in the program folder, or the program folder itself for none
     */
    public Path resolveDataPath(Config config, boolean create) {
        // The configuration key is used as the folder name as it is, without normalizeName.
        Path folder = config == null ? getHomePath() : getHomePath().resolve(PROJECTS_DIR).resolve(config.getKey());
        if (create) {
            try {
                Files.createDirectories(folder);
            } catch (IOException e) {
                Log.logger.error("The folder can't be made: " + folder + " (" + e.getMessage() + ")");
            }
        }
        return folder;
    }

    /**
     * @return what the program runs on, credited in the About box: the Java runtime and its vendor
     */
    public String getAttributionText() {
        // A missing property gives an empty part rather than "null".
        return System.getProperty("java.vm.name", "") + " " + System.getProperty("java.version", "") + " ("
                + System.getProperty("java.vendor", "") + ")";
    }

    /**
     * @return the session in a few lines, as support reports give it: user, machine, project and folders
     */
    public String getSummary() {
        // Three lines, e.g. "user@host, project", then the program folder, then the working
        // folder; with no project loaded the project name is empty.
        return getUserName() + "@" + getTargetName() + ", " + getProjectName() + "\n" + getHomePath() + "\n"
                + getWorkingDir();
    }

    /**
     * @return the system the program runs on, in one line: operating system, architecture and Java runtime
     */
    public String getDetails() {
        return SystemInfo.getName() + " " + SystemInfo.getVersion() + " " + System.getProperty("os.arch", "")
                + ", Java " + System.getProperty("java.version", "");
    }

    /**
     * @return the name proposed for a new project: the loaded project's name, or an empty text
     */
    public String getDefaultName() {
        return getProjectName();
    }

    /**
     * @return whether the name of a new project is fixed (it never is: the user names it)
     */
    public boolean isNameLocked() {
        return false;
    }

    /**
     * @param pkg a project package, or null
     * @return whether the project is used where it is (its folder is there) rather than set up in a new location
     */
    public boolean isReferenceEnabled(ExtensionPackage pkg) {
        return pkg != null && pkg.isActive();
    }

    /**
     * @return whether the choice between the project's own location and a new one is kept from the user (it is
     *         offered)
     */
    public boolean isPathChoiceHidden() {
        return false;
    }

    /**
     * Keeps the name chosen for a new project.
     */
    public void setProjectName(String name) {
        this.chosenProjectName = name == null ? "" : name;
    }

    /**
     * @return the name chosen for a new project (see {@link #setProjectName})
     */
    public String getTarget() {
        return chosenProjectName;
    }

    /**
     * @return the folder the entries of the {@link EntryLibrary} are kept in (see {@link #getConfigDir()})
     */
    public Path getCategory() {
        return getConfigDir();
    }

    /**
     * @param pkg    the project package, or null
     * @param create whether the folder is made when it is not there
     * @param folder the location the project is set up in
     * @return the project's folder in that location: the folder named by the chosen name ({@link #getTarget()}),
     *         or the location itself while no name is chosen; the empty path for no location
     */
    public Path resolvePath(ExtensionPackage pkg, boolean create, String folder) {
        if (folder == null || folder.isBlank()) {
            // A blank location gives the empty path, and nothing is created.
            return FileUtil.EMPTY_PATH;
        }
        Path location = Paths.get(folder);
        // The chosen name is normalised before it becomes a folder name; while no name is chosen
        // the location itself is the project folder.
        Path path = chosenProjectName.isBlank() ? location : location.resolve(normalizeName(chosenProjectName));
        if (create) {
            try {
                Files.createDirectories(path);
            } catch (IOException e) {
                Log.logger.error("The folder can't be made: " + path + " (" + e.getMessage() + ")");
            }
        }
        return path;
    }

    /**
     * @return the location new projects are set up in unless the user picks another: the projects folder of the
     *         program folder
     */
    public String getDefaultFolder() {
        return getHomePath().resolve(PROJECTS_DIR).toString();
    }

    /**
     * @return what the licence in force reports, or null while no licence has been accepted
     */
    public ReportInfo getReportInfo() {
        EdfMode edition = LevelChecker.getMode();
        // An undefined mode means no licence has been accepted yet, so there is nothing to report.
        return edition == EdfMode.UNDEFINED ? null : new ReportInfo(edition);
    }

    /**
     * Prepares saving the choices of the project chooser: the program folders are made.
     */
    public void beginSave() {
        ensureDirs();
    }

    /**
     * @return whether the user is asked before a project is set up in a folder that is not empty (always)
     */
    public boolean isConfirmOverwrite() {
        return true;
    }

    /**
     * Keeps the location the last project was set up in ({@link SettingKey#PROJECT_PATH}).
     */
    public void setProjectLocation(String location) {
        AppContext2.put(SettingKey.PROJECT_PATH.getKey(), location);
    }

    /** @return the value kept under {@code key} ({@link #getValue}), or null */
    public Object get(String key) {
        return values.get(key);
    }

    /**
     * @param key the key of a value
     * @param def the text given when there is no value
     * @return the value kept under {@code key} as text, or {@code def}
     */
    public String getString(Object key, String def) {
        // The key is looked up by its text, so a non-text key finds the value kept under its
        // string form, and null finds the one under "null".
        Object value = values.get(String.valueOf(key));
        return value != null ? value.toString() : def;
    }

    // ---- the user's preferences (the preferences dialog): kept with the program's settings (AppContext2) ----

    private static final String PREFERENCE = "preferences.";
    private static final String LOCKED = ".locked";

    /** @return the session context whose preferences the settings pages edit */
    public static AppContext3 getSettings() {
        return getInstance();
    }

    /** @return the control modes (presets of the mouse settings) offered */
    public List<ControlMode> getControlModes() {
        // The list is backed by a new array of the modes; its elements can be replaced, but it
        // can't grow or shrink.
        return java.util.Arrays.asList(ControlMode.values());
    }

    private static String preference(String key, String defaultValue) {
        return AppContext2.get(PREFERENCE + key, defaultValue);
    }

    /** Sets a preference; it is written with {@link #commit()}. */
    private static void setPreference(String key, String value) {
        // Every preference key gets the prefix, e.g. "sync" is kept as "preferences.sync".
        AppContext2.set(PREFERENCE + key, value);
    }

    /** @return whether the preference {@code key} is locked (fixed by the installation: not to be changed) */
    private static boolean isLocked(String key) {
        // The lock flag sits beside the preference, e.g. "preferences.sharingName.locked"; any
        // text other than "true", in any case, leaves it unlocked.
        return Boolean.parseBoolean(preference(key + LOCKED, "false"));
    }

    /** @return the program's data folder, as text */
    public String getDataDir() {
        return AppContext2.getInstance().getDataDirectory().toString();
    }

    /**
     * @param config the configuration the program runs with
     * @param create whether a missing folder is made
     * @return the folder of the settings files
     */
    public Path getConfigDir(Config config, boolean create) {
        Path dir = AppContext2.getHomeDir();
        if (create) {
            // Whether mkdirs succeeded is not checked; the folder is returned either way.
            dir.toFile().mkdirs();
        }
        return dir;
    }

    /** @return the folder shown as "application" by the path choosers: the program's data folder */
    public String getChooserPath() {
        return getDataDir();
    }

    /** @return the folder of the repository synchronised with ({@code repository} in the data folder by default) */
    public String getRepoPath(Config config) {
        return preference("repoPath", Paths.get(getDataDir(), "repository").toString());
    }

    public void setRepoPath(String path) {
        setPreference("repoPath", path);
    }

    public boolean isSyncEnabled() {
        return Boolean.parseBoolean(preference("sync", "false"));
    }

    /** @param enabled {@code true} or {@code false} */
    public void setSyncEnabled(String enabled) {
        setPreference("sync", enabled);
    }

    public boolean isAutoSync() {
        return Boolean.parseBoolean(preference("autoSync", "false"));
    }

    /** @param enabled {@code true} or {@code false} */
    public void setAutoSync(String enabled) {
        setPreference("autoSync", enabled);
    }

    /** @return the secondary path ({@code secondary} in the data folder by default) */
    public Path getSecondaryPath(Config config) {
        return Paths.get(preference("secondaryPath", Paths.get(getDataDir(), "secondary").toString()));
    }

    public void setSecondaryPath(String path) {
        setPreference("secondaryPath", path);
    }

    public boolean isSecondaryPathLocked() {
        return isLocked("secondaryPath");
    }

    /** @return the folder shared with others ({@code shared} in the data folder by default) */
    public Path getSecondaryDir() {
        return Paths.get(preference("secondaryDir", Paths.get(getDataDir(), "shared").toString()));
    }

    public void setSecondaryDir(String path) {
        setPreference("secondaryDir", path);
    }

    public boolean isSecondaryDirLocked() {
        return isLocked("secondaryDir");
    }

    /** @return the name the user shares under (empty when none was set) */
    public String getSharingName() {
        return preference("sharingName", "");
    }

    public void setSharingName(String name) {
        setPreference("sharingName", name);
    }

    public boolean isSharingNameLocked() {
        return isLocked("sharingName");
    }

    /** @return the folder of the external devices ({@code devices} in the data folder by default) */
    public Path getThirdDir() {
        return Paths.get(preference("thirdDir", Paths.get(getDataDir(), "devices").toString()));
    }

    public void setThirdDir(String path) {
        setPreference("thirdDir", path);
    }

    public boolean isThirdDirLocked() {
        return isLocked("thirdDir");
    }

    /** @return the look and feel chosen (its name) */
    public String getTheme() {
        return AppContext2.getLookAndFeelName();
    }

    public void setTheme(String theme) {
        AppContext2.setLookAndFeelName(theme);
    }

    public boolean isTooltipOption() {
        return Boolean.parseBoolean(preference("tooltips", "true"));
    }

    public void setTooltipOption(boolean enabled) {
        setPreference("tooltips", Boolean.toString(enabled));
    }

    /** @return the size of the entries in the views: 16 (compact), 32 (standard) or 48 (full) */
    public static int getStoredViewMode() {
        // With nothing stored the text "32" is parsed, and 32 is given as the fallback value.
        return NumberParser.parse(preference("viewMode", "32"), 32);
    }

    /** Keeps the size of the entries in the views (16, 32 or 48); it is written with {@link #commit()}. */
    public static void storeViewMode(int viewMode) {
        setPreference("viewMode", Integer.toString(viewMode));
    }

    /** @return the row size of the tables (a name; empty when none was chosen) */
    public String getViewName() {
        return preference("rowSize", "");
    }

    /** Keeps the row size of the tables (a name); it is written with {@link #save(Config)}. */
    public void setViewMode(String name) {
        setPreference("rowSize", name);
    }

    /** @return the folder of the configuration's files (its own folder; the data folder for none) */
    public Path getPath(Config config) {
        Path parent = config == null ? null : config.getParent();
        // A configuration without a parent folder, or none at all, uses the data folder.
        return parent != null ? parent : Paths.get(getDataDir());
    }

    /** @param create whether the folder is made when missing */
    public Path getPath(Config config, boolean create) {
        Path dir = getPath(config);
        if (create) {
            FileUtils2.prepareDirectory(dir, true);
        }
        return dir;
    }

    /** @return the folder a chooser starts in for the configuration: its own folder */
    public Path getDefaultPath(Config config) {
        return getPath(config);
    }

    /** Writes the preferences with the program's settings, the mouse bindings among them. */
    public void commit() {
        for (List<b.Item> items : List.of(DisplayUtil.getItems(), EnvironmentSection.getItems(),
                ViewSettings.getItems())) {
            // Every item stores its entries into the settings first, so the following save writes
            // the current values, the mouse bindings among them.
            items.forEach(item -> item.getKind().store(item.getEntries()));
        }
        AppContext2.save();
    }

    /** Writes the preferences (as {@link #commit()}); {@code config} is the configuration they belong to. */
    public void save(Config config) {
        commit();
    }

    /**
     * Applies the preferences to the running program: tool tips on or off, the chosen look and feel.
     */
    public void apply(Config config) {
        javax.swing.ToolTipManager.sharedInstance().setEnabled(isTooltipOption());
        String theme = getTheme();
        // The look and feel is applied only when one is chosen and it differs from the one in use;
        // an empty choice keeps the current one.
        if (!theme.isEmpty() && !theme.equals(ConfigLoader2.getThemeName())) {
            ConfigLoader2.applyLookAndFeelName(theme);
        }
    }

    // ---- the licence's settings (see LicenseManager2) ----

    /** Folder of the program folder that holds the licence files. */
    static final String LICENCE_DIR = "licences";

    /**
     * @return the id of the product the session is licensed for (that of the registered licence)
     */
    public String getProductId() {
        return getLicensedProduct().getProductId();
    }

    /**
     * @return the name of the product the session is licensed for, as licence files are named
     */
    public String getAppName() {
        return getLicensedProduct().getDisplayName();
    }

    private Product getLicensedProduct() {
        Config2 licence = getLicenseConfig();
        // With no licence registered, or one without a product, the default product is used, so
        // this never gives null.
        return licence != null && licence.getProduct() != null ? licence.getProduct() : Product.MYSURVEYAPPLICATION;
    }

    /**
     * @return true when the session runs on a trial licence
     */
    public boolean isTrial() {
        Config2 licence = getLicenseConfig();
        return licence != null && licence.isTrialLicense();
    }

    /**
     * @return the folder of the licence files
     */
    public Path getLicensePath() {
        return getHomePath().resolve(LICENCE_DIR);
    }

    /**
     * @return the folder of the licence files as text, ending with the name separator
     */
    public String getLicenseDir() {
        // The separator is appended every time, with no check for one already there.
        return getLicensePath().toString() + File.separator;
    }

    /**
     * @return what a licence request tells of this machine: host name, operating system and Java version
     */
    public String getHostInfo() {
        String host;
        try {
            // Unlike getTargetName, a failed lookup here gives an empty host name and no fallback.
            host = InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            host = "";
        }
        return host + " " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
                + System.getProperty("os.arch") + " Java " + System.getProperty("java.version");
    }

    /** @return the state the axis-constraint bar starts in */
    public static ColorFilterState getDefaultState() {
        // A fresh state on every call, separate from the shared one returned by
        // getColorFilterState.
        return new ColorFilterState();
    }
}
