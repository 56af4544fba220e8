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

    private static AppContext3 instance;

    /**
     * @return the one context of this run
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

    private final Map<String, Object> values = new LinkedHashMap<>();
    private Path cachePath;
    private String outputDir;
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
        if (outputDir == null || outputDir.isBlank()) {
            return null;
        }
        return Paths.get(outputDir);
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
     * @return the value kept under {@code key}, or null
     */
    public Object getValue(String key) {
        return values.get(key);
    }

    /**
     * Ends the setup of the paths: makes the program folders and reads the saved settings.
     */
    public void finishSetup() {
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

    public Class<?> getLauncherClass() {
        return launcherClass;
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
        return Paths.get(baseDir != null ? baseDir : getWorkingDir());
    }

    /**
     * @return the folder the program is installed in: the one that holds its jar (or its classes folder), ending
     *         with a separator, so that it followed by {@link ResourceLocator#getApplicationFileName()} is the jar
     */
    public String getInstallDir() {
        File folder;
        try {
            File location = new File(launcherClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            folder = location.getAbsoluteFile().getParentFile();
        } catch (URISyntaxException | RuntimeException e) {
            folder = null;
        }
        String path = (folder != null ? folder : new File(getWorkingDir())).getAbsolutePath();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /**
     * @return the title of the notice shown when the output folder can't be reached
     */
    public String getWarningTitle() {
        String title = UIManager.getString("OptionPane.messageDialogTitle", Locale.getDefault());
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
        Path marker = getCachePath().resolve(config.getKey() + LOCK_EXTENSION);
        if (create) {
            try {
                Files.createDirectories(marker.getParent());
                Files.write(marker, Long.toString(ProcessProbe.getPid()).getBytes(StandardCharsets.UTF_8));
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
        if (marker == null || !Files.isRegularFile(marker)) {
            return false;
        }
        try {
            String pid = new String(Files.readAllBytes(marker), StandardCharsets.UTF_8).trim();
            return !pid.equals(Long.toString(ProcessProbe.getPid())) && ProcessProbe.isProcessRunning(pid);
        } catch (IOException e) {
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
}
