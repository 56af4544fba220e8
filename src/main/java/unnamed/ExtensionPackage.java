package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Locale;

/**
 * The project package the program opens: a folder (given itself or through a file in it) with a name, a date of
 * last update, its security policy and the details the start-up report logs. It is the {@link Config} the session
 * runs with once it is loaded.
 */
public class ExtensionPackage implements Config {

    /** The folder relative package paths are read from. */
    public static final Path baseDir = Paths.get("").toAbsolutePath();

    private final Path root;
    private final String name;
    private Date lastUpdated;
    private PreferenceReader policy;
    private EdfMode kind = EdfMode.UNDEFINED;
    private String channel;
    private String version;
    private String loader;
    private String description = "";
    private String platform;
    private int priority;
    private boolean usable;
    private boolean modified;

    /**
     * @param root the package folder
     */
    public ExtensionPackage(Path root) {
        // Made absolute and normalized, so a path like "a/../b" names the same package as "b". A
        // relative path resolves against the working directory.
        this.root = root.toAbsolutePath().normalize();
        Path fileName = this.root.getFileName();
        // A filesystem root has no file name; the whole path text then serves as the name.
        this.name = fileName == null ? this.root.toString() : fileName.toString();
        File folder = this.root.toFile();
        // A missing folder takes the current time as its date of last update.
        this.lastUpdated = new Date(folder.exists() ? folder.lastModified() : System.currentTimeMillis());
    }

    /**
     * The package at a path.
     *
     * @param path   the package folder, or a file in it
     * @param create whether the folder is made when it does not exist yet
     * @return the package
     */
    public static ExtensionPackage forPath(Path path, boolean create) {
        // baseDir is fixed when the class loads, so a later change of working directory does not
        // move relative paths.
        Path absolute = path.isAbsolute() ? path : baseDir.resolve(path);
        // An existing file stands for its folder. A path that does not exist is taken as the
        // folder itself.
        Path folder = absolute.toFile().isFile() ? absolute.getParent() : absolute;
        // A failed mkdirs is only logged. The package is still returned, and isActive() is then
        // false.
        if (create && !folder.toFile().exists() && !folder.toFile().mkdirs()) {
            Log.logger.warn(folder.toString());
        }
        return new ExtensionPackage(folder);
    }

    /**
     * @return the security policy of the package, {@code null} when it has none
     */
    public PreferenceReader LABEL() {
        return this.policy;
    }

    /**
     * @return the date the package was last updated
     */
    public Date lastUpdated() {
        return this.lastUpdated;
    }

    /**
     * @param date the date the package was last updated
     */
    public void setLastUpdated(Date date) {
        this.lastUpdated = date;
    }

    /**
     * @return the root folder of the package
     */
    public Path manifest() {
        return this.root;
    }

    /**
     * @return whether the package is protected for reading (it then needs the matching licence feature)
     */
    public boolean isUsable() {
        return this.usable;
    }

    /**
     * @return whether the package was changed outside the program (it then needs the matching licence feature)
     */
    public boolean modified() {
        return this.modified;
    }

    /**
     * @return the name of the package (its folder name)
     */
    public String getName() {
        return this.name;
    }

    @Override
    public String getLabel(boolean upperCase) {
        // Locale.ROOT keeps the upper-casing independent of the user's locale; in Turkish, for
        // example, "i" would otherwise become a dotted capital.
        return upperCase ? this.name.toUpperCase(Locale.ROOT) : this.name;
    }

    @Override
    public String getKey() {
        return this.name;
    }

    @Override
    public Path getParent() {
        return this.root.getParent();
    }

    @Override
    public boolean isActive() {
        // False both when the folder is missing and when the path is a plain file.
        return this.root.toFile().isDirectory();
    }

    public EdfMode getKind() {
        return this.kind;
    }

    public String getDisplayName() {
        return this.name;
    }

    /**
     * @return whether the package folder is there
     */
    public boolean getStatus() {
        return isActive();
    }

    public String getChannel() {
        return this.channel;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * @return where the package was read from
     */
    public Path getSource() {
        return this.root;
    }

    public String getLoader() {
        return this.loader;
    }

    public String getDescription() {
        return this.description;
    }

    public String getPlatform() {
        return this.platform;
    }

    public int getPriority() {
        return this.priority;
    }

    @Override
    public String toString() {
        return this.root.toString();
    }

    /**
     * Never null, so getSupportEmail and the report getters need no null check.
     */
    private String author = "";

    /**
     * @return the title the splash window shows for the package (its display name)
     */
    public String getTitle() {
        return getDisplayName();
    }

    /**
     * @return who made the package (empty when unknown)
     */
    public String getAuthor() {
        return this.author;
    }

    /**
     * @return the folder the package's sources are read from (its root folder)
     */
    public Path getSourceDirectory() {
        return this.root;
    }

    /**
     * @return the folder the package's sources are read from, as text
     */
    public String getSourceDirectoryName() {
        return this.root.toString();
    }

    // ---- what the project chooser, the About box and the support report read ----

    /**
     * @return the name of the package folder
     */
    public String getFolderName() {
        return this.name;
    }

    /**
     * @return the root folder of the package
     */
    public Path getRootPath() {
        return this.root;
    }

    /**
     * Reads the package's manifest ({@link ManifestFile}): the package was last updated when its manifest was.
     */
    public void loadManifest() {
        // The date changes only when a regular manifest file is found. Otherwise it keeps its
        // earlier value.
        File manifest = ManifestFile.find(this.root.toFile(), false);
        if (manifest != null && manifest.isFile()) {
            this.lastUpdated = new Date(manifest.lastModified());
        }
    }

    @Override
    public String getApplicationName() {
        return getTitle();
    }

    @Override
    public String getCategoryName() {
        // A null platform is reported as empty text rather than null.
        return this.platform == null ? "" : this.platform;
    }

    @Override
    public String getVendorName() {
        return this.author;
    }

    /**
     * @return the version of the package, or the program's version when the package gives none
     */
    @Override
    public String getProductVersion() {
        // A blank version falls back to the program's version, so reports always show one.
        return CollectionUtils.isBlank(this.version) ? VersionInfo.getVersion() : this.version;
    }

    @Override
    public Path getConfigDirectory() {
        return this.root;
    }

    /**
     * @return the name of the product the package is for, as support reports give it (its title)
     */
    public String getProductName() {
        return getTitle();
    }

    /**
     * @return the address support requests about the package go to: its author, when given as an e-mail address;
     *         else an empty text
     */
    public String getSupportEmail() {
        // An author without "@" yields no address.
        return this.author.contains("@") ? this.author : "";
    }

    /**
     * @return who holds the rights to the package (its author)
     */
    public String getLicenseHolder() {
        return this.author;
    }

    /**
     * @param withLocation whether the package folder is added
     * @return the description of the package
     */
    public String getDescription(boolean withLocation) {
        // For example, "Site plan" in /data/site becomes "Site plan (/data/site)".
        return withLocation ? this.description + " (" + this.root + ")" : this.description;
    }

    /**
     * @return what is wrong with the package: an empty text while its folder is there
     */
    public String getErrorText() {
        return isActive() ? "" : this.root + " not found";
    }

    /**
     * @return the status of the package in support reports: 0 while its folder is there, 1 when it is missing
     */
    public int getStatusCode() {
        // Mirrors getErrorText: 0 exactly when that text is empty.
        return isActive() ? 0 : 1;
    }

    /**
     * @return the system the package is used on: operating system and architecture
     */
    public String getEnvironmentInfo() {
        // A missing os.arch property adds nothing but the trailing space.
        return SystemInfo.getName() + " " + SystemInfo.getVersion() + " " + System.getProperty("os.arch", "");
    }

    /**
     * @return the Java runtime the package is used with
     */
    public String getRuntimeInfo() {
        return System.getProperty("java.vendor", "") + " " + System.getProperty("java.version", "");
    }

    /**
     * @return where the package is: its folder
     */
    public String getLocationInfo() {
        return this.root.toString();
    }

    /**
     * @return the folder the package's data are read from, as text
     */
    public String db() {
        return getSourceDirectoryName();
    }

    /**
     * @return the details shown after the package's name: its version and channel, as far as they are known
     */
    public String getDetail() {
        String version = getVersion() == null ? "" : getVersion();
        String channel = getChannel() == null ? "" : getChannel();
        // trim drops the separating space when one part is missing. For example, version "2.1"
        // with no channel gives "2.1"; with neither part it gives empty text.
        return (version + ' ' + channel).trim();
    }
}
