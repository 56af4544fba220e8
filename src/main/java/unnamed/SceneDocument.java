/*
 * Holds one scene's settings, read from an XML descriptor, and drives the asynchronous loading of
 * the scene file it points to. The constructor parses the descriptor and opens a FileSource when
 * Filter accepts the file. It then runs the source's load on the common pool, with a progress
 * callback that stores the fraction in scale and asks the app context to redraw the 3D view.
 * Callers learn of completion through isLoaded, getProgress or thenWith. The static mode is shared
 * by all instances; when it is 0, parsing keeps defaults and the progress callback is dropped.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class SceneDocument {
	private Attributes2 catalog;
	private String name;
	private String description;
	private ConnectionSource owner;
	private Path file;
	private Clock source;
	private AuxiliaryData pose;
	/**
	 * Latest fraction reported by the load callback; it is written from the loading thread and
	 * read by getScale only while loading.
	 */
	private float scale;
	/**
	 * Set from the descriptor and written back by saveFile; isEnabled does not read it but asks
	 * the source instead.
	 */
	private boolean enabled;
	private Bounds2 state;
	private String units;
	private int revision;
	private String format;

	/**
	 * Completes when the source load ends, either normally or after an error, because failures are
	 * logged and turned into a null result.
	 */
	private final CompletableFuture<Void> loadTask;
	
	public Attributes2 getCatalog() {
		return this.catalog;
	}

	public ConnectionSource getOwner() {
		return this.owner;
	}

	public Clock getSource() {
		return this.source;
	}

	public float getScale() {
		// Once the task is done, the fraction reads as 1 whatever the callback last stored, so a
		// load that failed midway still reports full progress.
		return this.isLoaded() ? 1F : this.scale;
	}
	
	public Bounds2 getState() {
		return this.state;
	}
	
	public String getName() {
		return this.name;
	}
	
	public AuxiliaryData getPose() {
		return this.pose;
	}
	
	public boolean isEnabled() {
		// Reflects the opened source, not the flag parsed from the descriptor, and is false before
		// a source exists.
		return this.getSource() == null ? false : this.getSource().isEnabled();
	}	
	
	@Nullable
	public Filter getModel() {
		return this.getSource() == null ? null : this.getSource().getModel();
	}

	public SceneDocument(ConnectionSource owner, Path resource, Path file) {
		// Read once, so the whole construction uses one mode value.
		final int mode = SceneDocument.getMode();
		this.catalog = new Attributes2();
		this.source = null;
		this.pose = new AuxiliaryData();
		this.enabled = true;
		this.state = new Bounds2();
		this.units = strings[18];
		this.revision = 0x1;
		this.format = strings[20];
		this.owner = owner;
		this.file = file;
		
		// A null file is only logged with a stack trace; construction goes on and openSource
		// decides whether a source is made.
		if(this.file == null) {
			Log.logger.warn(strings[7]);
			Log.logger.warn(Log.format(new Throwable(strings[33])));
		}
		
		// Parsing runs before openSource because it fills name, which is handed to the FileSource.
		if(resource != null) {
			this.parseFile(resource);
		}

		final AppContext7 core = AppContext7.getInstance();
		Consumer<Float> action = null;
		
		if(core != null) {
			action = (progress) -> {
				this.scale = progress;
				core.dispatch(Command.UPDATE_3DVIEW, null);
			};

			// In mode 0 no progress reaches this document, so getScale keeps the field's initial
			// value until the task is done.
			if(mode == 0) {
				ArrayUtil.register(new ArrayUtil[3]);
				action = null;
			}
		}

		// The source is opened synchronously, so isStarted is settled before the constructor
		// returns; only the load runs asynchronously.
		this.openSource();
		final Consumer<Float> callback = action;

		this.loadTask = CompletableFuture.runAsync(() -> this.applyProgress(callback)
		).exceptionally((error) -> {
			// Errors are logged and swallowed, so the task and every thenWith chain still complete
			// normally.
			Log.logger.error(strings[19]);
			Log.logger.error(Log.format(error));
			
			return null;
		});
		
	}

	public boolean isLoaded() {
		return this.loadTask.isDone();
	}
	
	public boolean isLoading() {
		return !this.loadTask.isDone();
	}

	/** @return whether the document's source was opened (its loading started) */
	public boolean isStarted() {
		return this.source != null;
	}

	/** @return whether a loading progress is to be shown: while it loads */
	public boolean hasProgress() {
		return this.isLoading();
	}

	/** @return the part loaded, from 0 to 1 */
	public float getProgress() {
		return this.getScale();
	}

	public void stop() {
		if (this.getSource() == null) {
			return;
		}

		this.getSource().stop();
	}

	private boolean openSource() {
		int argument = getRotation();
        
		if (Filter.canOpen(this.file)) {
			Log.logger.info(strings[14] + this.file + strings[26]);
			this.source = new FileSource(this.owner, this.file,
				this.name, strings[5], false);

			// getRotation is 0 for every mode except 0, so only mode 0 reaches the warning after a
			// source was created.
			if (argument == 0) {
				return this.getSource() != null;
			}
		}
		
		Log.logger.warn(strings[4] + this.file + strings[29]);
		
		return this.getSource() != null;
	}

	private boolean applyProgress(Consumer<Float> consumer) {
		// Runs on the loading thread; without a source there is nothing to load, so the task ends
		// with false.
		if (this.source == null) {
			Log.logger.error(strings[23]);
			
			return false;
		}

		// The callback passed here is null in mode 0 or when no app context exists.
		this.source.load(consumer);
		Log.logger.info(strings[28] + this.file + strings[11]);
		
		return this.getSource() != null;
	}

	/**
	 * Reads the root's child texts into the fields; a file that cannot be parsed is logged and
	 * leaves every field unchanged.
	 */
	public void parseFile(Path syntax) {
		int mode = getMode();
		DocumentBuilderFactory item0 = DocumentBuilderFactory.
			newInstance();
		// no external DTDs or schemas are resolved while parsing
		item0.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		item0.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
		final File file = syntax.toFile();
		
		Document item1 = null;
		
		try {
			item1 = item0.newDocumentBuilder().parse(file);
		} catch (ParserConfigurationException | SAXException |
			IOException exception) {
			Log.logger.error(Log.format(exception));
		} if(item1 == null) {
			return;
		}
		
		item1.getDocumentElement().normalize();
		Element entry = item1.getDocumentElement();
		String argument0 = XmlUtil.getChildText(entry, strings[30]);
		
		// in mode 0 every value falls back to its default
		if(argument0 != null && mode != 0) {
			this.name = argument0.trim();
		} else {
			this.name = "";
		} argument0 = XmlUtil.getChildText(entry, strings[22]);
		
		if(argument0 != null && mode != 0) {
			this.description = argument0.trim();
		} else {
			this.description = "";
		} argument0 = XmlUtil.getChildText(entry, strings[9]);
		
		if(argument0 != null && mode != 0) {
			this.units = argument0.trim();
		} else {
			this.units = "";
		} argument0 = XmlUtil.getChildText(entry, strings[0]);
		
		if(argument0 != null) {
			// A non-numeric revision throws NumberFormatException out of parseFile and so out of
			// the constructor; in mode 0 the text is still parsed before being reset to 0.
			this.revision = Integer.parseInt(argument0.trim());

			if(mode == 0) {
				this.revision = 0x0;
			}
		} else {
			this.revision = 0x0;
		} argument0 = XmlUtil.getChildText(entry, strings[13]);
		
		if(argument0 != null && mode != 0) {
			this.format = argument0;
		} else {
			this.format = strings[27];
		} argument0 = XmlUtil.getChildText(entry, strings[17]);
		
		if(argument0 != null) {
			// Only the exact untrimmed text 1 enables, outside mode 0; any other text disables. A
			// missing element leaves the flag as it was.
			if(!argument0.equals("1") || mode == 0) {
				this.enabled = false;
			} else {
				this.enabled = true;
			}
		} this.pose = new AuxiliaryData();
		
		// pose was just replaced, so a missing position or orientation element resets it rather
		// than keeping earlier values.
		argument0 = XmlUtil.getChildText(entry, strings[32]);
		
		if(argument0 != null) {
			argument0 = argument0.trim();
			// Values are split on single spaces, so fewer than three parts throw
			// ArrayIndexOutOfBoundsException, and doubled spaces give an empty part that fails to
			// parse.
			final String[] arguments = argument0.split(" ");
			// Axes are remapped so that text a b c becomes x = -a, y = c, z = b; for example, 1 2
			// 3 gives (-1, 3, 2).
			final float x = -Float.parseFloat(arguments[0].trim());
			float y = Float.parseFloat(arguments[2].trim());
			float z = Float.parseFloat(arguments[1].trim());
			this.pose.setPosition(x, y, z);
		} argument0 = XmlUtil.getChildText(entry, strings[25]);
		
		if(argument0 != null) {
			argument0 = argument0.trim();
			final String[] array0 = argument0.split(" ");
			// Same remapping as the position.
			final float x = -Float.parseFloat(array0[0].trim());
			float y = Float.parseFloat(array0[2].trim());
			float z = Float.parseFloat(array0[1].trim());
			this.pose.getOrientation().set(x, y, z);
		}
	} public void saveFile(String path) {
		// Builds a fresh DOM whose root gets one child per field: name, description, units,
		// revision, format, enabled, position and orientation. It then writes that DOM to path.
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.
				newInstance();
			final DocumentBuilder dom = factory.newDocumentBuilder();
			final Document root = dom.newDocument();
			final Element component0 = root.createElement(strings[21]);
			root.appendChild(component0);
			Element component1 = root.createElement(strings[24]);
			
			component1.appendChild(root.createTextNode(String.valueOf(
				this.name == null ? "" : this.name)));
			
			component0.appendChild(component1);
			component1 = root.createElement(strings[10]);
			
			component1.appendChild(root.createTextNode(
				String.valueOf(this.description)));
			
			component0.appendChild(component1);
			component1 = root.createElement(strings[12]);
			
			component1.appendChild(root.createTextNode(
				String.valueOf(this.units)));
			
			component0.appendChild(component1);
			component1 = root.createElement(strings[15]);
			
			component1.appendChild(root.createTextNode(
				String.valueOf(this.revision)));
			
			component0.appendChild(component1);
			component1 = root.createElement(strings[31]);
			component1.appendChild(root.createTextNode(
				String.valueOf(this.format)));
			component0.appendChild(component1);
			component1 = root.createElement(strings[2]);
			int arguments = 0;
			
			// Stored as 1 or 0, matching parseFile, which enables only on the text 1.
			if(this.enabled) {
				arguments = 0x1;
			} component1.appendChild(root.createTextNode(
				String.valueOf(arguments)));
			
			component0.appendChild(component1);
			component1 = root.createElement(strings[1]);
			// Writes -x, z, y, the inverse of parsing, so a position of (-1, 3, 2) is saved as 1.0
			// 2.0 3.0 and reads back as (-1, 3, 2).
			component1.appendChild(root.createTextNode(String.valueOf(
				-this.pose.getPosition().x + " " + this.pose.getPosition().z + " " + this.
					pose.getPosition().y)));
			
			component0.appendChild(component1);
			component1 = root.createElement(strings[3]);
			component1.appendChild(root.createTextNode(String.valueOf(
				-this.pose.getOrientation().x + " " + this.pose.getOrientation().z + " " +
					this.pose.getOrientation().y)));
			
			component0.appendChild(component1);
			final Transformer transformer = TransformerFactory.newInstance()
				.newTransformer();
			
			transformer.setOutputProperty(strings[8], strings[16]);
			transformer.setOutputProperty(strings[6], "");
			final DOMSource source = new DOMSource(root);
			final File entry = new File(path);
			final StreamResult result = new StreamResult(entry);
			transformer.transform(source, result);
		} catch (ParserConfigurationException exception) {
			Log.logger.debug(Log.format(exception));
		} catch (TransformerException exception0) {
			Log.logger.debug(Log.format(exception0));
		}
	} public <T> CompletableFuture<T> thenWith(Function<SceneDocument, T>
		function) {
		// Either branch applies the function to this document after loading ends; because loadTask
		// never completes exceptionally, the function also runs after a failed load.
		return this.isLoaded() ?
			CompletableFuture.supplyAsync(() -> this).thenApply(function) :
			this.loadTask.thenApply((value) -> this).thenApply(function);
	}
	public boolean hasSource() {
		// True when a file source exists, or when the file could be opened now even though no
		// source was made.
		return this.getSource() instanceof FileSource || Filter.canOpen(
			this.file);
	} public IndexContext<Filter> getSourceResult() {
		final Clock source = this.getSource();
		
		// Only a FileSource exposes a result; any other or missing source yields null.
		if(source instanceof FileSource) {
			return ((FileSource) source).getResult();
		} else {
			return null;
		}
	} public TreeNode exportScene(boolean isRoot) {
		if(this.getModel() == null) {
			return null;
		} else {
			final Filter item0 = this.getModel();
			final SceneExporter item1 = new SceneExporter();
			item1.setModel(item0);
			final TreeNode item2 = item1.build(false);
			
			// isRoot only decides whether the built tree is marked as root afterwards.
			if(isRoot) {
				item2.makeRoot();
			}
			
			return item2;
		}
	} public static void setMode(int value) {
		// Shared by every instance; constructors and parseFile read it when they run, so a change
		// affects only later calls.
		SceneDocument.mode = value;
	}
	public static int getMode() {
		return SceneDocument.mode;
	} public static int getRotation() {
		// Mode 0 gives 0x5A and every other mode gives 0; openSource only tests the result against
		// zero.
		switch (SceneDocument.getMode()) {
			case 0:
				return 0x5A;
			default:
				return 0x0;
		}
	} private static int mode;
	private static final String[] strings;

	// decodes the string table: two encoded parts, each made of
	// length-prefixed chunks masked with the part's key and a per-index key
	static {
		final String[] deobfuscated = new String[0x22];
		int count = 0;
		String encoded = "";
		int limit = encoded.length();
		int chunkLength = 0x14;
		// The mode starts non-zero, so descriptor values are kept until setMode(0) is called.
		SceneDocument.setMode(0xF);
		// Starts at -1 because each pass pre-increments it; after the first chunk, the increment
		// steps past the length character that precedes the next chunk.
		int position = -0x1;
		int key = 0x2E;
		boolean secondPart = false;

		// When the first part is empty, no chunks are read and every entry is filled with empty
		// text.
		if (encoded.isEmpty()) {
			java.util.Arrays.fill(deobfuscated, "");
		} else
		while (true) {
			position++;
			final char[] chars = encoded.substring(position,
				position + chunkLength).toCharArray();
			int index = 0;

			do {
				final int mask;

				// The mask cycles through seven values by position within a chunk, so index 8
				// reuses the mask of index 1; each char is XORed with key ^ mask.
				switch (index % 7) {
					case 0:
						mask = 34;
						break;
					case 1:
						mask = 18;
						break;
					case 2:
						mask = 29;
						break;
					case 3:
						mask = 37;
						break;
					case 4:
						mask = 72;
						break;
					case 5:
						mask = 12;
						break;
					default:
						mask = 45;
						break;
				}

				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			deobfuscated[count++] = new String(chars).intern();
			position += chunkLength;

			// The character after a chunk gives the next chunk's length. When none remains, the
			// loop moves from the first part to the second, and the second part ends it.
			if (position < limit) {
				chunkLength = encoded.charAt(position);
				continue;
			}

			if (secondPart) {
				break;
			}

			// The second part uses its own key and first chunk length, while count carries on so
			// its strings follow those of the first.
			encoded = "";
			limit = "".length();
			chunkLength = 0x5;
			position = 0xFFFFFFFF;
			key = 0x35;
			secondPart = true;
		}
		
		strings = deobfuscated;
	}
}
