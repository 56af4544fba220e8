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
        this.root = root.toAbsolutePath().normalize();
        Path fileName = this.root.getFileName();
        this.name = fileName == null ? this.root.toString() : fileName.toString();
        File folder = this.root.toFile();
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
        Path absolute = path.isAbsolute() ? path : baseDir.resolve(path);
        Path folder = absolute.toFile().isFile() ? absolute.getParent() : absolute;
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
     * @param policy the security policy of the package
     */
    public void setPolicy(PreferenceReader policy) {
        this.policy = policy;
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
     * @param usable whether the package is protected for reading
     */
    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    /**
     * @return whether the package was changed outside the program (it then needs the matching licence feature)
     */
    public boolean modified() {
        return this.modified;
    }

    /**
     * @param modified whether the package was changed outside the program
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * @return the name of the package (its folder name)
     */
    public String getName() {
        return this.name;
    }

    @Override
    public String getLabel(boolean upperCase) {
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
        return this.root.toFile().isDirectory();
    }

    public EdfMode getKind() {
        return this.kind;
    }

    public void setKind(EdfMode kind) {
        this.kind = kind;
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

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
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

    public void setLoader(String loader) {
        this.loader = loader;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlatform() {
        return this.platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return this.root.toString();
    }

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

    public void setAuthor(String author) {
        this.author = author == null ? "" : author;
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
}
