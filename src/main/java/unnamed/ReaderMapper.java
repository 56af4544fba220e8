package unnamed;

import cadex.Base_Reader;
import cadex.ModelData_Model;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.apache.commons.io.FilenameUtils;

/** Reads a CAD file through the SDK reader registered for its extension, telling its progress on. */
public class ReaderMapper {

    private static final Map<String, Class<? extends Base_Reader>> READERS = new ConcurrentHashMap<>();

    /** Registers the SDK reader of files with the extension {@code extension} (without its dot, any case). */
    public static void register(String extension, Class<? extends Base_Reader> reader) {
        READERS.put(extension.toLowerCase(Locale.ROOT), reader);
    }

    /** @return the SDK reader registered for the extension of {@code fileName}, or null */
    public static Class<? extends Base_Reader> readerFor(String fileName) {
        return READERS.get(FilenameUtils.getExtension(fileName).toLowerCase(Locale.ROOT));
    }

    /** Takes the reading's progress (0 to 20: the reading is the first fifth of an import). */
    Consumer<Float> progressListener = progress -> { };

    private final String path;

    /**
     * @param path  the file to read
     * @param entry the import job of the file
     * @param model the model the file is read into
     * @param pkg   the package the import goes to, or null
     */
    public ReaderMapper(String path, FileEntry entry, ModelData_Model model, PackageBase pkg) {
        this.path = path;
    }

    /**
     * Reads the file through the reader registered for the extension of {@code name} into {@code model}.
     *
     * @return whether a reader was found and read the file
     */
    public boolean read(String name, ModelData_Model model, boolean byExtension, boolean saveAs, FileEntry entry) {
        Class<? extends Base_Reader> type = readerFor(name);
        if (type == null) {
            Log.logger.error("No CAD reader is registered for " + name);
            return false;
        }
        try {
            Base_Reader reader = type.getDeclaredConstructor().newInstance();
            reader.ProgressStatus().Register(new ProgressObserver(this, name));
            if (reader.ReadFile(path) && reader.Transfer(model)) {
                return true;
            }
            Log.logger.error("The CAD reader could not read " + path);
        } catch (ReflectiveOperationException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        return false;
    }
}
