/*
 * Builds an EntryInfo for a project layer from options held in public fields. build() first
 * applies the group-coloring flag and metadata imports across the layer tree. When output is
 * wanted, it either recolors groups or converts the input file, exporting it to a cache file first
 * if its format is unsupported or a temp copy is forced. It then refreshes the project, may log a
 * size warning and posts group events. Path mappings added here are handed to the exporter, and
 * the static helpers choose where that cache file goes.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.util.Pair;

import org.apache.commons.io.FilenameUtils;

public class ConversionPipeline
{
	public Layer project;
	public File inputFile;
	public ImportableFile settings;
	public boolean createOutput, colorGroups, strictMode;
	public boolean saveOnSuccess;
	public boolean isPreview;
	public ClassLoaderRef context;
	public AppContext6.Ray3 importSource;
	public boolean deferRefresh, notifyAdded;
	public byte[] cachedBytes;
	public boolean forceTemp;
	public String altName, altKey;
	public EntryInfo sourceResult;
	/**
	 * Copied into each CacheExporter during build; setPathMappings swaps in the caller's map
	 * itself, so later addPathMapping calls write into that map.
	 */
	private Map<Path, Path> pathMappings = new HashMap<>();

	public ConversionPipeline(Layer project, File inputFile,
		ImportableFile settings, boolean createOutput, boolean colorGroups,
		boolean strictMode, boolean saveOnSuccess, boolean isPreview,
		ClassLoaderRef context, AppContext6.Ray3 importSource,
		boolean deferRefresh, boolean notifyAdded, byte[] cachedBytes,
		boolean forceTemp, String altName, String altKey,
		EntryInfo sourceResult
	)
	{
		this.project = project;
		this.inputFile = inputFile;
		this.settings = settings;
		this.createOutput = createOutput;
		this.colorGroups = colorGroups;
		this.strictMode = strictMode;
		this.saveOnSuccess = saveOnSuccess;
		this.isPreview = isPreview;
		this.context = context;
		this.importSource = importSource;
		this.deferRefresh = deferRefresh;
		this.notifyAdded = notifyAdded;
		this.cachedBytes = cachedBytes;
		this.forceTemp = forceTemp;
		this.altName = altName;
		this.altKey = altKey;
		this.sourceResult = sourceResult;
	}

	/**
	 * A second mapping for the same oldPath replaces the first.
	 */
	public void addPathMapping(@NotNull Path oldPath, Path newPath)
	{
		pathMappings.put(oldPath, newPath);
	}
	public void setPathMappings(Map<Path, Path> mappings)
	{
		pathMappings = mappings;
	}
	/**
	 * Returns null when project or context is missing, when no cache location can be resolved, and
	 * also when createOutput is false or colorGroups is set, since info is only assigned in the
	 * conversion branch.
	 */
	public EntryInfo build()
	{
		if (this.project == null || this.context == null)
		{
			Log.LOGGER.error(strings[2]);
			return null;
		}
		// The tree receives a true coloring flag only when both createOutput and colorGroups are
		// set.
		applyToTree(this.project, this.createOutput && this.colorGroups);
		EntryInfo info = null;
		if (this.createOutput)
		{
			PackageBase pkg = this.context.getPackage();
			if (this.colorGroups)
			{
				this.project.forEachGroup(GroupLayer::applyColor);
			}
			else
			{
				File sourceFile = this.inputFile;
				boolean copyExisting = !FormatSupport.isSupported(ConsoleSink.forFile(sourceFile));
				String sessionId;
				String label;
				byte[] bytes;
				AppContext6.Ray3 sourceRef;
				boolean temp = false;
				Path cleanupPath = null;
				// Files that cannot be opened directly are exported to a cache file first
				if (copyExisting || this.forceTemp)
				{
					// Uses the input file's name, or the project name when there is no input file;
					// passing true allows a temp directory when no package exists.
					ResolvedPaths paths = resolveInput(this.inputFile != null ? this.inputFile.getName() : this.project.getName(), pkg, true);
					if (paths == null) return null;
					Path assetPath = paths.getAssetPath();
					// When the root was a freshly made temp directory, it is deleted again after
					// conversion through cleanupPath.
					temp = paths.isTemporary();
					if (assetPath == null) return null;
					sourceFile = assetPath.toFile();
					cleanupPath = paths.getRootPath();
					File inputSource = null;
					Layer sourceLayer = this.project;
					ClassLoaderRef ctx = sourceLayer.getContext();
					sessionId = Settings.newSessionId();
					label = strings[14];
					boolean quiet = false;
					CacheExporter exporter = new CacheExporter();
					ProgressListener3 listener = exporter.listener;
					listener.setTitle(strings[12]);
					listener.setMessage(strings[1]);
					exporter.setCachedBytes(this.cachedBytes);
					exporter.sourceFile = sourceFile;
					exporter.targetDir = inputSource;
					exporter.label = label;
					exporter.sessionId = sessionId;
					exporter.source = sourceLayer;
					exporter.quiet = quiet;
					exporter.progressCallback = null;
					exporter.compressed = true;
					// Mappings must be copied before execute so the export can apply them.
					for (Map.Entry<Path, Path> entry : this.pathMappings.entrySet())
					{
						exporter.addPathMapping(entry.getKey(), entry.getValue());
					}
					exporter.setVerified(false);

					// A failed export is only reported; conversion still goes ahead on sourceFile
					// and takes whatever bytes the exporter holds.
					boolean success = exporter.execute();
					bytes = exporter.getData();
					if (temp)
					{
						listener.info(strings[0] + String.valueOf(sourceFile));
					}
					if (success)
					{
						if (!temp)
						{
							listener.info(strings[16] + String.valueOf(sourceFile));
						}
					}
					else
					{
						String projectName = this.project.getName();
						String fileName = String.valueOf(sourceFile);
						String lastError = exporter.listener.getLastError();
						listener.error(strings[3] + projectName + strings[9] + fileName + strings[13] + lastError);
					}
					// Context listeners are notified after every export attempt, successful or
					// not.
					ctx.forEachListener(item -> item.onChanged());
					sourceRef = null;
				}
				else
				{
					// Without an export, the caller-supplied bytes, alternative name and key, and
					// import source are used as they are.
					bytes = this.cachedBytes;
					label = this.altName;
					sessionId = this.altKey;
					sourceRef = this.importSource;
				}
				Layer node = this.context.getRootLayer();
				EntryType t = EntryType.of(node);
				// This check only logs; conversion continues even in strict mode.
				if (t == EntryType.NULL && this.strictMode && !DebugFlags.isDebug())
				{
					Log.LOGGER.error(strings[6], sourceFile);
				}
				// sourceFile is the cache asset when an export ran, otherwise the original input
				// file.
				info = Converter.convert(sourceFile.toPath(), t, pkg);
				// Deletion has to wait until after conversion, because the converter reads the
				// file inside this directory.
				if (temp)
				{
					FileUtils2.delete(cleanupPath, true);
				}
				if (this.sourceResult != null)
				{
					info.attributes = new Attributes2(this.sourceResult.attributes);
				}
				info.format = this.settings.getFormat().getId();
				info.setRootLayer(node);
				info.setProject(this.project);
				this.project.setEntryInfo(info);
				info.size = (int)this.project.getDataSize();
				info.preview = this.isPreview;
				info.deferRefresh = this.deferRefresh;
				info.data = bytes;
				info.sessionId = sessionId;
				info.label = label;
				if (sourceRef != null)
				{
					info.setImportSource(sourceRef);
				}
				// The package is saved only when strict mode, a package and saveOnSuccess all
				// hold.
				if (this.strictMode)
				{
					if (pkg != null && this.saveOnSuccess)
					{
						pkg.save();
					}
				}
			}
			// Runs for both the recolor branch and the conversion branch.
			finish();
		}
		// Groups are collected before refresh and later passed as the layers of the color-modified
		// event.
		ArrayList<Layer> affectedGroups = new ArrayList<>();
		this.project.collectGroups(affectedGroups);
		this.project.refresh();
		logSizeWarning();
		notifyGroupChanges(affectedGroups);
		return info;
	}

	/**
	 * With deferRefresh the view is updated and marking dirty is skipped; otherwise the project is
	 * marked dirty only when groups are not being colored.
	 */
	public void finish()
	{
		if (this.deferRefresh)
		{
			this.project.updateView(false, true);
			return;
		}
		if (!this.colorGroups)
		{
			this.project.markDirty(true);
		}
	}

	/**
	 * Logs only when a source exists, auxiliary data is present, there are over 1000 nodes and the
	 * auxiliary size is under twice the base size. For example, base 50 with size 80 and 1500
	 * nodes logs, because 80 < 100, while size 120 does not.
	 */
	public void logSizeWarning()
	{
		Source info = null;
		if (this.project.getEventBus() != null) info = this.project.getEventBus().getSource();
		if (info == null) return;
		AuxiliaryData sound = this.project.getAuxiliaryData();
		int nodeCount = this.project.getNodeCount();
		if (!(AuxiliaryData.isPresent(sound)&&nodeCount>1000&&sound.getSize()<2.0*info.getBaseSize()))
			return;
		double size = sound.getSize();
		Log.LOGGER.error(strings[15]+nodeCount+strings[10]+size+"");
	}

	public void notifyGroupChanges(List<Layer> affectedGroups)
	{
		EventBus gm=this.project.getEventBus();
		// The two events are independent, so both can be posted in one call.
		if (this.notifyAdded&&gm!=null)
				gm.post(new ChangeEvent2(EventType2.GROUP_ADDED, false)
					.withContext(this.project.getContext()));
		if (this.colorGroups&&gm!=null)
				gm.post(new ChangeEvent2(EventType2.GROUP_COLOR_MODIFIED, false)
					.withLayers(affectedGroups));
	}

	/**
	 * Filled once by the static initializer below; the code reads indices 0 to 18.
	 */
	private static final String[] strings;

	/**
	 * Returns null only when no root path could be resolved. The asset file is created uniquely
	 * under that root from the name without its extension, so "model.step" yields a base of
	 * "model".
	 */
	public static ResolvedPaths resolveInput(String name, PackageBase pkg,
		boolean useTempDir)
	{
		Pair<Path, Boolean> resolved = resolveSourcePath(pkg, useTempDir);
		if (resolved == null) return null;
		Path rootPath = resolved.getKey();
		boolean usedTemp = resolved.getValue();
		ConsoleSink sink = DataFormat.MSZ.getSink();
		String baseName = FilenameUtils.getBaseName(name);
		Path assetPath = FileUtils2.createUniqueFile(baseName, rootPath, sink).toPath();
		ResolvedPaths resolvedPath = new ResolvedPaths(assetPath, rootPath,
			usedTemp);
		return resolvedPath;
	}

	/**
	 * A package location wins over a temp directory; with no package and useTempDir false, the
	 * pair holds a null path and false.
	 */
	public static Pair<Path, Boolean> resolveSourcePath(PackageBase pkg,
		boolean useTempDir)
	{
		Path rootPath = null;
		boolean usedTemp = false;
		if (pkg != null)
		{
			rootPath = Paths.get(pkg.getLocation().toString());
		}
		else if (useTempDir)
		{
			try
			{
				// A failure here is logged and yields null, which makes build return null as well.
				rootPath = FileUtils2.createTempDirectory(strings[11], 10.0F);
				usedTemp = true;
			}
			catch (Exception ex)
			{
				String message = Log.stackTrace(ex);
				Log.LOGGER.error(message);
				return null;
			}
		}
		Pair<Path, Boolean> retVal = new Pair(rootPath,
			new Boolean(usedTemp));
		return retVal;
	}

	/**
	 * Always returns true; child coloring runs before metadata imports.
	 */
	public static boolean applyToTree(Layer nodeRoot, boolean setColoring)
	{
		applyToChildren(nodeRoot, setColoring);
		applyToAll(nodeRoot, setColoring);
		return true;
	}

	/**
	 * Assemblies are gathered in full before any flag is set, and locked or reference layers keep
	 * their current setting.
	 */
	private static void applyToChildren(Layer root, boolean colorGroups)
	{
		List<Layer> assemblies = new ArrayList<>();
		root.forEachLayer((Consumer<Layer>) node -> collectAssemblies(node, assemblies));
		for (Layer child : assemblies)
		{
			if (!child.isLocked() && !child.isReference())
			{
				child.setColorGroups(colorGroups);
			}
		}
	}

	/**
	 * The node is added once per ASSEMBLY command it carries, so it can appear in the list more
	 * than once. The returned value is whatever forEachCommand reports.
	 */
	public static boolean collectAssemblies(Layer node, List<Layer> assemblies)
	{
		Consumer<Message> consumer = msg ->
		{
			Command2 cmd = (Command2)msg;
			NodeKind type = cmd.getKind();
			if (type != NodeKind.ASSEMBLY) return;
			assemblies.add(node);
			Log.LOGGER.debug(strings[17] + node.getName());
		};
		AppServices exec = AppServices.getInstance();
		// The per-node debug line is written only above log level 2.
		if (exec.getLogLevel() > 2) Log.LOGGER.debug(strings[7] + node.getName());
		return exec.forEachCommand(consumer, node);
	}

	private static void applyToAll(Layer root, boolean colorGroups)
	{
		// Every node is cast to PageNode; a null node is ignored by applyMetaImports.
		root.forEachNode(node -> applyMetaImports((PageNode)node,colorGroups));
	}

	/**
	 * Returns false for a null node. Otherwise each ADD_META_IMPORT command sets metadata with its
	 * first argument as region and its second as category, and commands with fewer than two
	 * arguments are logged and skipped.
	 */
	protected static boolean applyMetaImports(@Nullable PageNode node,
		boolean colorGroups)
	{
		if (node == null) return false;
		Consumer<Message> consumer = msg ->
		{
			Command2 cmd = (Command2)msg;
			NodeKind type = cmd.getKind();
			if (type != NodeKind.ADD_META_IMPORT) return;
			List<?> props = cmd.getArguments();
			if (props.size() < 2)
			{
				Log.LOGGER.error(strings[5] + node.getName());
				return;
			}
			String region = ((MetaValue)props.get(0)).getValue();
			String category = ((MetaValue)props.get(1)).getValue();
			node.setMetadata(region, (Object)category, colorGroups);
			Log.LOGGER.debug(String.format(strings[8], region, category));
		};
		// Registration runs before the commands are scanned, so it only sees metadata already on
		// the node.
		registerPropListener(node);
		AppServices exec = AppServices.getInstance();
		if (exec.getLogLevel() > 2) Log.LOGGER.debug(strings[4] + node.getName());
		return exec.forEachCommand(consumer, node);
	}

	// Registers the node's string metadata keys as properties when that mode is enabled
	private static boolean registerPropListener(@NotNull PageNode node)
	{
		// Only String keys with String values are registered, and only when the mode property
		// matches the expected setting.
		if (!strings[18].equals(PropertyStore.get(ImportMode.METADATA_KEY_AS_PROP.name())))
			return false;
		PropertyStore pm = AppServices.getInstance().getPropertyStore();
		node.forEachMetadata((key, value) ->
		{
			if (key instanceof String name && value instanceof String)
				pm.register(name);
		});
		return true;
	}

	/**
	 * Fills the 19-entry table when the class loads. Each chunk's length comes from the character
	 * just before it, and each character is XORed with the block key combined with a salt that
	 * repeats every seven positions.
	 */
	static
	{
		String[] decoded = new String[19];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char chunkLength = '\u0018';
		int pos = -1;
		int key = 11;
		boolean lastBlob = false;
		if (blob.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true)
		{
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do
			{
				int salt;
				switch (j % 7)
				{
					case 0:
						salt = 2;
						break;
					case 1:
						salt = 106;
						break;
					case 2:
						salt = 114;
						break;
					case 3:
						salt = 24;
						break;
					case 4:
						salt = 45;
						break;
					case 5:
						salt = 2;
						break;
					default:
						salt = 56;
						break;
				}
				chars[j] = (char)(chars[j] ^ (key ^ salt));
				j++;
			}
			while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < blobLength)
			{
				chunkLength = blob.charAt(pos);
				continue;
			}
			// Two blocks are read, each with its own key and first chunk length, and the loop ends
			// when the second block runs out.
			if (lastBlob) break;
			// second block of encoded strings uses a different key
			blob = "";
			blobLength = blob.length();
			chunkLength = '\u001f';
			pos = -1;
			key = 41;
			lastBlob = true;
		}
		strings = decoded;
	}
}
