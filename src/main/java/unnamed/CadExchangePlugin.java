package unnamed;

import cadex.Collada_Reader;
import cadex.DXF_Reader;
import cadex.FBX_Reader;
import cadex.IFC_Reader;
import cadex.Para_Reader;
import cadex.SLD_Reader;
import cadex.STEP_Reader;
import cadex.STL_Reader;
import cadex.VRML_Reader;

import env.Environment;

import annotations.Nullable;
import annotations.Exported;

import java.io.File;
import java.io.IOException;
import java.util.List;

@NativeLibrary
	(
		directory = "lib/CADExchange/",
		library = "Plugin_STEP/lib_64bits/CADExchange"
	)
@Exported
public class CadExchangePlugin implements ReaderPlugin {
	public static final ConsoleSink stepGroups[], ifcGroups[], paraGroups[], dxfGroups[], stlGroups[],
			vrmlGroups[], colladaGroups[], fbxGroups[], sldGroups[];

	// Decodes the packed label table, which is stored in two blocks.
	static {
		String[] decoded = new String[31];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0003';
		int offset = -1;
		int key = 92;
		boolean lastBlock = false;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 46;
					break;
				case 3:
					mask = 111;
					break;
				case 4:
					mask = 107;
					break;
				case 5:
					mask = 87;
					break;
				default:
					mask = 36;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += partLength;
			if (offset < packedLength) {
				// the length of the next part is stored in front of it
				partLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			partLength = '\u0019';
			offset = -1;
			key = 124;
			lastBlock = true;
		}
		labels = decoded;

		stepGroups = new ConsoleSink[] { ReportWriter.gbInertiaLabel, ReportWriter.gbStressLabel };
		ifcGroups = new ConsoleSink[] { ReportWriter.gbStrainLabel };
		paraGroups = new ConsoleSink[] { ReportWriter.gbModulusLabel };
		dxfGroups = new ConsoleSink[] { ReportWriter.gbLoadLabel };
		stlGroups = new ConsoleSink[] { ReportWriter.gbMomentLabel };
		vrmlGroups = new ConsoleSink[] { ReportWriter.gbCoefficientLabel, ReportWriter.gbFactorLabel };
		colladaGroups = new ConsoleSink[] { ReportWriter.gbIndexLabel, ReportWriter.gbOffsetLabel };
		fbxGroups = new ConsoleSink[] { ReportWriter.gbAlphaLabel };
		sldGroups = new ConsoleSink[] { ReportWriter.gbBetaLabel };
	}

	private static StepReaderPlugin stepPlugin;
	private static IfcReaderPlugin ifcPlugin;
	private static FbxReaderPlugin fbxPlugin;
	private static DxfReaderPlugin dxfPlugin;
	private static StlReaderPlugin stlPlugin;
	private static VrmlReaderPlugin vrmlPlugin;
	private static ColladaReaderPlugin colladaPlugin;
	private static ParaReaderPlugin paraPlugin;
	private static SldReaderPlugin sldPlugin;
	static boolean available = false;
	static ClassLoader loader = null;

	@Exported
	public CadExchangePlugin() {

	}

	private static Layer loadShape(final FileEntry fileEntry, final ClassLoader loader) {
		final File file = fileEntry.getFile();
		final String loggingPrefix = fileEntry.getType().getName();

		Layer layer = null;

		if (loader != null) {
			// Save the existing context class loader to restore later.
			ClassLoader originalClassLoader = Thread.currentThread().getContextClassLoader();
			boolean threadSet = false;
			try {
				try {
					// Use the given class loader as the thread's context class loader.
					Thread.currentThread().setContextClassLoader(loader);
					threadSet = true;

					layer = ModelLoader.importModel(fileEntry);
					Log.logger.info(loggingPrefix + labels[28] + file);
					Log.logger.info(loggingPrefix + labels[3] + layer);
				} catch (Throwable ex) {
					Log.logger.error(loggingPrefix + labels[24] + file);
					Log.logger.error(Log.stackTrace(ex));
				}
			} finally {
				// Restore the original context class loader.
				if (threadSet) {
					Thread.currentThread().setContextClassLoader(originalClassLoader);
				}
			}
		} else {
			try {
				layer = ModelLoader.importModel(fileEntry);
				Log.logger.info(loggingPrefix + labels[28] + file);
				Log.logger.info(loggingPrefix + labels[3] + layer);
			} catch (Throwable ex) {
				Log.logger.error(loggingPrefix + labels[24] + file);
				Log.logger.error(Log.stackTrace(ex));
			}
		}
		return layer;
	}

	@Override
	public boolean initialize(@Nullable AppContext7 appContext, @Nullable PluginLoader pluginLoader) {
		try {
			available = ModelLoader.isLibraryLoaded() && ModelLoader.isLibraryInitialized();

			Log.logger.info(labels[23]);
		} catch (Throwable e) {
			Log.logger.error(labels[26]);
			Log.logger.error(Log.stackTrace(e));
		}

		if (!available) {
			Log.logger.error(labels[2]);
			return false;
		}

		try {
			return registerReaders();
		} catch (Throwable t) {
			Log.logger.error(labels[19]);
			return false;
		}
	}

	public static boolean registerReaders() {

		final String[] ptPrms = Environment.getParameters();

		// STEP plugin
		if (stepPlugin == null) {
			Log.logger.info(labels[17]);
			stepPlugin = new StepReaderPlugin();
			Kind.GROUP.add(stepPlugin);
			ReaderMapper.register(labels[8], STEP_Reader.class);
			ReaderMapper.register(labels[13], STEP_Reader.class);
		}

		// IFC plugin
		if (ifcPlugin == null) {
			Log.logger.info(labels[9]);
			ifcPlugin = new IfcReaderPlugin();
			Kind.GROUP.add(ifcPlugin);
			ReaderMapper.register(labels[21], IFC_Reader.class);
		}

		// STL plugin
		if (stlPlugin == null) {
			Log.logger.info(labels[29]);
			stlPlugin = new StlReaderPlugin();
			Kind.GROUP.add(stlPlugin);
			ReaderMapper.register(labels[1], STL_Reader.class);
		}

		// VRML plugin
		if (vrmlPlugin == null) {
			Log.logger.info(labels[20]);
			vrmlPlugin = new VrmlReaderPlugin();
			Kind.GROUP.add(vrmlPlugin);
			ReaderMapper.register(labels[10], VRML_Reader.class);
		}

		// Collada plugin
		if (colladaPlugin == null) {
			Log.logger.info(labels[18]);
			colladaPlugin = new ColladaReaderPlugin();
			Kind.GROUP.add(colladaPlugin);
			ReaderMapper.register(labels[0], Collada_Reader.class);
		}

		// Para plugin
		if (paraPlugin == null) {
			Log.logger.info(labels[6]);
			paraPlugin = new ParaReaderPlugin();
			Kind.GROUP.add(paraPlugin);
			ReaderMapper.register(labels[27], Para_Reader.class);
			ReaderMapper.register(labels[11], Para_Reader.class);
		}

		// SLD plugin
		if (sldPlugin == null) {
			Log.logger.info(labels[15]);
			sldPlugin = new SldReaderPlugin();
			Kind.GROUP.add(sldPlugin);
			ReaderMapper.register(labels[7], SLD_Reader.class);
			ReaderMapper.register(labels[4], SLD_Reader.class);
		}

		// FBX plugin
		if (fbxPlugin == null) {
			Log.logger.info(labels[5]);
			fbxPlugin = new FbxReaderPlugin();
			Kind.GROUP.add(fbxPlugin);
			ReaderMapper.register(labels[22], FBX_Reader.class);
		}

		// DXF plugin
		if (dxfPlugin == null) {
			Log.logger.info(labels[30]);
			dxfPlugin = new DxfReaderPlugin();
			Kind.GROUP.add(dxfPlugin);
			ReaderMapper.register(labels[12], DXF_Reader.class);
		}

		Log.logger.info(labels[25]);

		if (ptPrms == null)
			ArrayUtil.store(new ArrayUtil[3]);

		return true;
	}

	@Override
	public boolean canRead(File file) {
		return false;
	}

	@Override
	public IntPair getApiVersion() {
		return new IntPair(0, 1);
	}

	@Override
	public IntPair getVersion() {
		return new IntPair(1, 4, 2, 0);
	}

	public static void main(String[] args) {
		System.out.println(labels[16]);
		System.out.println(labels[14]);
		try {
			System.in.read();
		} catch (IOException ie) {
			Log.logger.debug(Log.stackTrace(ie));
		}
	}

	@Override
	public void setClassLoader(final ClassLoader loader) {
			this.loader = loader;
	}

	  @Override
	  public void collectEntries(final Object clientId, final List<MenuEntry> entries) {
			
	  }

	@Override
	public boolean isAvailable() {
		return available;
	}

	private static final String[] labels;
}
