package unnamed;

import cadex.Base_Reader;
import cadex.ModelData_Model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import javafx.util.Pair;

import org.apache.commons.io.FilenameUtils;

/** Reads a CAD file through the SDK reader registered for its extension, telling its progress on. */
public class ReaderMapper {

    /**
     * A concurrent map, so registrations and lookups from different threads need no lock.
     */
    private static final Map<String, Class<? extends Base_Reader>> READERS = new ConcurrentHashMap<>();

    /** Registers the SDK reader of files with the extension {@code extension} (without its dot, any case). */
    public static void register(String extension, Class<? extends Base_Reader> reader) {
        // Lower-cased with the root locale so "STP" and "stp" share a key whatever the default
        // locale is; registering an extension again replaces its reader.
        READERS.put(extension.toLowerCase(Locale.ROOT), reader);
    }

    /** @return the SDK reader registered for the extension of {@code fileName}, or null */
    public static Class<? extends Base_Reader> readerFor(String fileName) {
        // Only the text after the last dot counts, so "part.v2.stp" looks up "stp".
        return READERS.get(FilenameUtils.getExtension(fileName).toLowerCase(Locale.ROOT));
    }

    /** Takes the reading's progress (0 to 20: the reading is the first fifth of an import). */
    Consumer<Float> progressListener = progress -> { };

    private final String path;
    private final PackageBase pkg;
    private final File outputFile;
    private final Map<Path, Path> pathMappings = new LinkedHashMap<>();
    private byte[] primaryData;
    private boolean geometryRead;

    /**
     * @param path  the file to read
     * @param entry the import job of the file
     * @param model the model the file is read into
     * @param pkg   the package the import goes to, or null
     */
    public ReaderMapper(String path, FileEntry entry, ModelData_Model model, PackageBase pkg) {
        this.path = path;
        this.pkg = pkg;
        // The archive is named only by the input's base name, so "a/part.stp" and "b/part.igs"
        // both write part.msz in the temp folder.
        this.outputFile = new File(System.getProperty("java.io.tmpdir"), FilenameUtils.getBaseName(path) + ".msz");
    }

    /** @return the program's archive the model read is written to (a temporary file) */
    public File getOutputFile() {
        return outputFile;
    }

    /** @return whether a reading transferred the file's geometry */
    public boolean hasGeometryData() {
        return geometryRead;
    }

    /** @return the bytes of the file read, or null before a reading */
    public byte[] getPrimaryData() {
        return primaryData;
    }

    /** @return the reader's further data: none is kept */
    public byte[] getSecondaryData() {
        return null;
    }

    /** @return the resources the file names, each mapped to where the reading put it */
    public Map<Path, Path> getPathMappings() {
        return pathMappings;
    }

    /** @return a file the reading made beside the input and whether to delete it; none (null) */
    public Pair<Path, Boolean> getExtraFile() {
        return null;
    }

    /**
     * Reads {@code input} like {@link #read} and loads the archive written into a layer under the entry's element.
     *
     * @param listener told the reading's progress and failure
     * @return the layer, or null when the reading or the loading failed
     */
    public Layer readLayer(File input, ModelData_Model model, boolean byExtension, boolean saveAs, FileEntry entry,
            ProgressListener3 listener) {
        // The field is replaced for good, so later readings through this mapper also report under
        // this input's name.
        progressListener = progress -> listener.accept(progress, input.getName());
        // The reader is chosen by input's name, and the file read is input, not the path given at
        // construction.
        if (!read(input.getPath(), input.getName(), model)) {
            return null;
        }
        // Loads the archive read just wrote; the stream closes even on failure, and any failure is
        // reported to the listener and turns into null.
        try (FileInputStream in = new FileInputStream(outputFile)) {
            ArchiveLoader loader = new ArchiveLoader(AppContext7.getContext(), pkg, input.getName(), listener);
            ImportOptions options = new ImportOptions();
            options.classLoaderRef = entry.getClassLoaderRef();
            loader.setOptions(options);
            return loader.load(new ByteSource(in));
        } catch (Exception e) {
            listener.reportException(e);
            return null;
        }
    }

    /**
     * Reads the file through the reader registered for the extension of {@code name} into {@code model}.
     *
     * @return whether a reader was found and read the file, and the archive was written ({@link #getOutputFile})
     */
    public boolean read(String name, ModelData_Model model, boolean byExtension, boolean saveAs, FileEntry entry) {
        // Reads the constructor's path; the reader is chosen by the extension of name, not of that
        // path.
        return read(path, name, model);
    }

    private boolean read(String file, String name, ModelData_Model model) {
        Class<? extends Base_Reader> type = readerFor(name);
        if (type == null) {
            Log.logger.error("No CAD reader is registered for " + name);
            return false;
        }
        try {
            // A new reader for each reading; a reader class without a no-argument constructor ends
            // in the reflective catch below.
            Base_Reader reader = type.getDeclaredConstructor().newInstance();
            // Registered before ReadFile so the observer sees the progress from its start.
            reader.ProgressStatus().Register(new ProgressObserver(this, name));
            // Transfer runs only when ReadFile succeeded.
            if (reader.ReadFile(file) && reader.Transfer(model)) {
                // The archive is written only after a full read and transfer, so a failed reading
                // leaves an earlier archive in place.
                LayerWriter.saveTo(new Layer(null, FilenameUtils.getBaseName(name), "", System.currentTimeMillis(), null),
                        outputFile);
                // The whole input file is held in memory.
                primaryData = Files.readAllBytes(Paths.get(file));
                // Set only on success; a later failed reading leaves the data and flag of an
                // earlier success.
                geometryRead = true;
                return true;
            }
            Log.logger.error("The CAD reader could not read " + file);
        } catch (ReflectiveOperationException | IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        return false;
    }
}
