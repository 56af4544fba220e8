/*
 * Wraps a native CAD library to read model files into layers and to write them back out. Native
 * loading, license activation and the exception setting must succeed before the library is used,
 * so each public entry point checks them first. Import reads a file through ReaderMapper and loads
 * the result with ArchiveLoader, then runs a ConversionPipeline. Export reads a file into a layer
 * and saves it beside the input. All messages, library names and keys come from an indexed string
 * table that a static initializer builds once.
 */
package unnamed;

import cadex.Base_Settings;
import cadex.LicenseManager;
import cadex.ModelData_Model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;

/**
 * Reads and writes models through the Cadex library.
 */
public class ModelLoader extends ExecutionGuard {

	/**
	 * Becomes true only after a successful activation; later calls to activateLicense then return
	 * at once without activating again.
	 */
	private static boolean activated = false;

	/**
	 * Holds 41 entries, filled once by the static initializer; every log text, library name,
	 * property key and the license key is looked up here by index.
	 */
	private static final String[] strings;

	/**
	 * Attempts to load the native libraries used by the Cadex library.
	 *
	 * @return true - if loading succeeded
	 */
	public static synchronized boolean loadNativeLibraries() {
		String variable = System.getProperty(strings[27]);
		Log.logger.debug(strings[14], variable);
		// Becomes true only if all fifteen loads below return; the first UnsatisfiedLinkError
		// skips the remaining loads and leaves it false.
		AtomicBoolean loaded = new AtomicBoolean(false);
		try {
			System.loadLibrary(strings[7]);
			System.loadLibrary(strings[24]);
			System.loadLibrary(strings[32]);
			System.loadLibrary(strings[19]);
			System.loadLibrary(strings[38]);
			System.loadLibrary(strings[28]);
			System.loadLibrary(strings[17]);
			System.loadLibrary(strings[34]);
			System.loadLibrary(strings[23]);
			System.loadLibrary(strings[11]);
			System.loadLibrary(strings[0]);
			System.loadLibrary(strings[12]);
			System.loadLibrary(strings[10]);
			System.loadLibrary(strings[37]);
			System.loadLibrary(strings[4]);
			loaded.set(true);
		} catch (UnsatisfiedLinkError e) {
			// Extra diagnostics only in debug mode: each piece of the property value is treated as
			// a directory, and the candidate library path is logged with whether that file exists.
			if (DebugFlags.isEnabled()) {
				String[] myString2 = variable.split("");
				int length = myString2.length;

				String part;
				Path libPath;
				for (int u = 0; u < length; u++) {
					part = myString2[u];
					// The file name depends on the platform, and the suffix comes from
					// ReportWriter.defaultUnits.
					libPath = Paths.get(part).resolve((WindowSupport.isWindows() ? strings[18] : strings[40]) + ReportWriter.defaultUnits.getSuffix());
					Log.logger.error(String.format(strings[3], libPath, libPath.toFile().exists()));
				}
				Log.logger.error(strings[35] + e);
				Log.logger.error(Log.formatThrowable(e));
				Log.logger.error("");
			}
			// These lines are logged on every failure, whether or not debug mode is on.
			Log.logger.error(strings[21]);
			Log.logger.error(String.format(strings[6], Log.formatThrowable(e)));
			Log.logger.error("");
		}
		return loaded.get();
	}

	/**
	 * Null means no load has been tried; the first result, even false, is cached, so loading is
	 * attempted at most once per process.
	 */
	private static Boolean libraryLoaded;

	/** @return whether the native libraries are loaded (tried once) */
	public static synchronized boolean isLibraryLoaded() {
		if (libraryLoaded == null)
			libraryLoaded = loadNativeLibraries();
		return libraryLoaded;
	}

	/** @return whether the libraries are loaded and set up to report errors as exceptions */
	public static boolean isLibraryInitialized() {
		if (!isLibraryLoaded())
			return false;
		// Reapplied on every call, so the library raises exceptions instead of returning error
		// codes.
		Base_Settings.Default().SetValue(Base_Settings.Id.UseExceptions, true);
		return true;
	}

	/**
	 * Activates the Cadex license once.
	 *
	 * @return true - if activation succeeded
	 */
	public static boolean activateLicense() {
		if (activated)
			return true;
		String s = strings[26];
		if (LicenseManager.Activate(s))
			activated = true;
		else {
			// The logger may not exist yet, so the failure goes to standard error instead.
			if (Log.logger == null) {
				System.err.println(strings[5]);
			} else {
				Log.logger.error(strings[8]);
			}
			return false;
		}
		return true;
	}

	/**
	 * Reads the entry's model file into a layer.
	 *
	 * @param f3dEntry entry to read
	 * @return layer object, or null if the license or the reading failed
	 */
	public static Layer importModel(FileEntry f3dEntry) {
		File modelFile = f3dEntry.getFile();
		String modelName = modelFile.getName();
		// One start time serves both the license-timing log and the total time logged at the end.
		long startTime = System.currentTimeMillis();
		if (!activateLicense()) {
			Log.logger.info(strings[30]);
			return null;
		}

		long endTime = System.currentTimeMillis();
		Log.logger.info(strings[16] + (endTime - startTime));
		Log.logger.info(String.format(strings[15], modelFile));

		boolean b_foundExtension = true;
		boolean b_saveAs = true;
		ModelData_Model md = new ModelData_Model();
		ClassLoaderRef cr = f3dEntry.getClassLoaderRef();
		PackageBase PB;
		PB = (cr != null ? cr.getPackage() : null);
		// ReaderMapper reads the model into md and writes an intermediate output file; the rest of
		// the method loads that file.
		ReaderMapper l = new ReaderMapper(modelFile.toString(), f3dEntry, md, PB);

		Base_Settings.Default().SetValue(Base_Settings.Id.UseExceptions, true);

		if (!l.read(modelName, md, b_foundExtension, b_saveAs, f3dEntry))
			return null;

		Layer layer = null;
		boolean bs_allowPolygon = !f3dEntry.isPolygonsDisabled();

		try (FileInputStream stream = new FileInputStream(l.getOutputFile());) {
			byte[] boo = stream.readAllBytes();
			final ByteSource byteSource = new ByteSource(new ByteArrayInputStream(boo));
			// Keeps the bytes as read, because boo may be replaced by reserialized bytes below.
			byte[] originalBytes = boo;
			final ArchiveLoader loader = new ArchiveLoader(AppContext7.getContext(), cr.getPackage());

			ImportOptions importOptions = new ImportOptions();
			importOptions.polygonsDisabled = f3dEntry.isPolygonsDisabled();
			importOptions.classLoaderRef = cr;
			importOptions.allowPolygons = bs_allowPolygon;
			loader.setOptions(importOptions);
			loader.load(byteSource);

			// A missing layer in the registry ends the import with null, and the finally-free
			// cleanup below is skipped.
			if ((layer = loader.getRegistry().get(strings[9], Layer.class)) == null)
				return null;

			boolean optionsEnabled = f3dEntry.getOptions().isEnabled();
			if (optionsEnabled) {
				// Locked children are left alone; all others become non-editable.
				layer.forEachChild(child -> {
					if (!child.isLocked())
						child.setEditable(false);
				});
			}

			// EntryInfo is built and the layer reserialized only when the reader found geometry
			// data or the entry's options are enabled; otherwise the pipeline gets the file bytes
			// unchanged.
			if (l.hasGeometryData() || optionsEnabled) {
				EntryType entryType = EntryType.fromValue(cr.getTypeCode());
				EntryInfo e = Converter.convert(modelFile.toPath(), entryType, PB);
				e.type = strings[39];
				e.data = boo;
				e.primaryData = l.getPrimaryData();
				e.secondaryData = l.getSecondaryData();

				// the entry info is attached only while the layer is serialized
				layer.setEntryInfo(e);
				boo = LayerWriter.serialize(layer, true, true, false, l.getPrimaryData(), l.getSecondaryData());
				layer.setEntryInfo((EntryInfo) null);
			}

			final ConversionPipeline pipeline = new ConversionPipeline(layer, modelFile, DataFormat.MSZ,
					true, f3dEntry.isPolygonsDisabled(), true,
					f3dEntry.getConversionOptions(), false, cr, null,
					f3dEntry.getMeshOptions(), f3dEntry.getMaterialOptions(), boo,
					true, loader.getEntries(), loader.getAttachments(), null);
			pipeline.setPathMappings(l.getPathMappings());
			pipeline.build();

			// Whatever entry info the layer holds after build gets the original bytes, not the
			// reserialized ones.
			EntryInfo reference = layer.getEntryInfo();
			reference.data = originalBytes;
			reference.hasGeometryData = l.hasGeometryData();
		} catch (Exception e) {
			Log.logger.error(strings[33]);
			Log.logger.error(Log.formatThrowable(e));
		}

		// Deleting the intermediate file is deferred to the Swing event thread, so it runs after
		// this method returns.
		SwingUtilities.invokeLater(() -> FileUtils2.delete(l.getOutputFile()));

		Pair<Path, Boolean> couple2 = null;
		// The extra file is deleted only when the reader flags it with true.
		if ((couple2 = l.getExtraFile()) != null && couple2.getValue() == true) {
			FileUtils2.delete(couple2.getKey().toFile());
		}

		endTime = System.currentTimeMillis();

		String extension = FilenameUtils.getExtension(modelFile.toString());
		Log.logger.info(String.format(strings[1], extension.toUpperCase(), modelFile));
		// The total includes license activation, since it is measured from the same start time.
		Log.logger.info(strings[13] + extension.toUpperCase() + strings[22] + (endTime - startTime));
		return layer;
	}

	/**
	 * Reads the input file with the output entry's settings and saves the result next to the input.
	 *
	 * @param output entry whose settings are used
	 * @param input  file to read
	 * @return true - unless the license, the reading or the target file failed
	 */
	public static boolean exportModel(FileEntry output, File input) {
		File modelFile = output.getFile();

		long startTime = System.currentTimeMillis();

		if (!activateLicense()) {
			Log.logger.info(strings[29]);
			return false;
		}
		long endTime = System.currentTimeMillis();
		Log.logger.info(strings[31] + (endTime - startTime));
		Log.logger.info(String.format(strings[36], modelFile));

		boolean b_foundExtension = true;
		boolean b_saveAs = true;
		ModelData_Model md = new ModelData_Model();

		ClassLoaderRef cr = output.getClassLoaderRef();
		PackageBase PB = null;
		PB = (cr != null ? cr.getPackage() : null);

		// The output entry's settings drive how the input file is read.
		ReaderMapper l = new ReaderMapper(modelFile.toString(), output, md, PB);
		Base_Settings.Default().SetValue(Base_Settings.Id.UseExceptions, true);

		// A progress of -1 starts the task without a known amount.
		ProgressListener3 listener = (ProgressListener3) ActionDispatcher.start(null, strings[2], -1f);
		Layer layer = l.readLayer(input, md, b_foundExtension, b_saveAs, output, listener);
		if (layer == null)
			return false;

		try {
			String f = FilenameUtils.getBaseName(input.getName());

			// The target keeps the input's folder but drops the extension: /data/part.step becomes
			// /data/part.
			File file1 = input.getParentFile().toPath().resolve(f).toFile();

			if (l.getPathMappings().size() > 0) {
				for (Map.Entry<Path, Path> entry : l.getPathMappings().entrySet()) {

					Path a = entry.getKey(); // путь
					Path b1 = entry.getValue();
					Path newFile1 = file1.toPath();
					Path parent = b1.getParent();

					// Each mapping is registered against the new target file and the parent folder
					// of the mapped value.
					CacheExporter.addPathMapping(a, newFile1, parent);
				}
			}

			if (file1 == null) {
				Log.logger.error(strings[20]);
				return false;
			}
			LayerWriter.saveTo(layer, file1);
			CacheExporter.moveArchive(input, "", file1, listener);
			// Reports completion only after the layer is saved and the archive is moved.
			listener.accept(1.f, "");
		} catch (IOException e) {
			Log.logger.error(strings[25] + e.getMessage());
			e.printStackTrace();
			return false;
		}
		return true;
	}


	/**
	 * Starts at 0 through the static initializer; getMarker depends on it.
	 */
	private static int state;

	public static void setState(final int val) {
		state = val;
	}

	public static int getState() {
		return state;
	}

	public static int getMarker() {
		// Gives 53 while the state is 0 and 0 for any other state.
		return (getState() != 0) ? 0 : 53;
	}

	@Override
	public TreeNode2 unsupported() {
		throw new LicenseException();
	}

	static {
		// The state is reset before the table is built, so getMarker gives 53 until setState is
		// called.
		setState(0);
		String[] string = new String[41];
		int stringIndex = 0;
		String encryptedString = "";
		int count = "".length();
		int partLength = 8;
		int position = -1;
		int key = 32;
		// The encoded text is read as parts that each begin with a character giving the part's
		// length; the first part in each block has a fixed length instead (8, then 3).
		boolean secondPart = false;
		// Decodes the string table from two encoded blocks, each a run of length-prefixed parts.
		if (encryptedString.isEmpty()) {
			// With no encoded text, every slot holds an empty string, so lookups never give null.
			java.util.Arrays.fill(string, "");
		} else
		while (true) {
			position++;
			char[] chars = encryptedString.substring(position, position + partLength).toCharArray();
			int i2 = 0;
			do {
				int mask;
				switch (i2 % 7) {
					case 0:
						mask = 35;
						break;
					case 1:
						mask = 95;
						break;
					case 2:
						mask = 69;
						break;
					case 3:
						mask = 39;
						break;
					case 4:
						mask = 107;
						break;
					case 5:
						mask = 49;
						break;
					default:
						mask = 126;
						break;
				}
				// Each character is XORed with the block key combined with one of seven masks,
				// chosen by the character's position within its part.
				chars[i2] = (char) (chars[i2] ^ (key ^ mask));
				i2++;
			} while (i2 < chars.length);
			// Decoded parts fill the table in order, across both blocks.
			string[stringIndex++] = new String(chars).intern();
			position += partLength;
			if (position < count) {
				partLength = encryptedString.charAt(position);
				continue;
			}
			// After the first block runs out, its state is reset for the second block with a new
			// key; the loop ends once the second block is done.
			if (secondPart)
				break;
			encryptedString = "";
			count = "".length();
			partLength = 3;
			position = -1;
			key = 89;
			secondPart = true;
		}
		strings = string;
	}

	private static Exception wrapException(Exception ex) {
		// Returns the given exception as is.
		return ex;
	}
}
