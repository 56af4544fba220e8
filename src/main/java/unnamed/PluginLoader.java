/*
 * Finds plugin archives, builds plugin instances from them and registers each one in a map keyed
 * by its id. Archives come from scanPath over the constructor's paths or from a directory watch
 * that polls itself. Each archive goes through loadPluginFile: loadPluginJar builds the instance
 * from the jar's manifest class, extractResources copies matching entries into the cache
 * directory, and registerPlugin hands the plugin its class loader and the application context.
 * instantiatePlugin is the shared creation step, run with a swapped thread context class loader.
 * Registered plugins then add menu entries through collect and collectInto.
 */
package unnamed;

import annotations.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class PluginLoader
{
	/**
	 * Built last in the static block with no context and no paths, so creating it scans nothing
	 * and registers no watch.
	 */
	public static final PluginLoader instance;
	/**
	 * Message and name table indexed across the class; filled once in the static block and not
	 * reassigned.
	 */
	private static final String[] STRINGS;

	static
	{
		// Decodes the string table from two packed blobs
		String[] strings = new String[57];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		// Length of the first chunk; each later length is read from the character that follows a
		// chunk.
		int chunkLength = 17;
		int pos = -1;
		int seed = 106;
		boolean secondBlob = false;

		// With no first blob, decoding is skipped and all 57 slots get the same filler, so no
		// lookup returns null.
		if (blob.isEmpty())
		{
			java.util.Arrays.fill(strings, "");
		}
		else
		while(true)
		{
			// pos starts at -1 so this increment reaches index 0; after a chunk pos sits on the
			// length character, and the increment steps past it.
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;

			do
			{
				int mask;

				// The mask repeats every 7 positions and is combined with the blob's seed, so a
				// character decodes differently by position and by blob.
				switch(j % 7)
				{
					case 0:
						mask = 65;
						break;
					case 1:
						mask = 44;
						break;
					case 2:
						mask = 50;
						break;
					case 3:
						mask = 28;
						break;
					case 4:
						mask = 12;
						break;
					case 5:
						mask = 117;
						break;
					default:
						mask = 112;
						break;
				}

				chars[j] = (char) (chars[j] ^ (seed ^ mask));
			}
			while(++j < chars.length);

			// intern makes identical decoded strings share one instance.
			strings[count++] = new String(chars).intern();
			pos += chunkLength;

			// A character after the chunk is the next chunk's length; running out ends the current
			// blob.
			if(pos < blobLength)
			{
				chunkLength = blob.charAt(pos);
				continue;
			}

			// Ending the second blob stops decoding; ending the first switches to the second blob
			// with seed 124 and a first chunk length of 32, the value of the space character.
			if(secondBlob)
				break;

			secondBlob = true;
			blob = "";
			blobLength = blob.length();
			chunkLength = ' ';
			pos = -1;
			seed = 124;
		}

		STRINGS = strings;
		instance = new PluginLoader(null, new File[0], new File[0]);
	}

	/**
	 * Always throws, so instances come only from the public constructor or create.
	 */
	private PluginLoader()
	{
		throw new IllegalAccessError(STRINGS[11]);
	}

	@Nullable
	private AppContext context;
	/**
	 * registerPlugin puts without checking, so a second plugin with the same id replaces the
	 * first; loadPlugin and loadPluginFile call isRegistered before that.
	 */
	private final Map<String, Plugin> plugins;
	/**
	 * One key per extract path, in the same order as the constructor's extractPath array; emptied
	 * if watch setup fails with anything but NoSuchFileException.
	 */
	private final WatchKey[] watchKeys;

	/**
	 * FilenameUtils.getExtension takes the text after the last dot, so "lib.v2.zip" gives "zip";
	 * debug mode accepts either of two extensions, otherwise one.
	 */
	private FilenameFilter archiveFilter()
	{
		if(FeatureFlags.DebugMode.isEnabled())
			return (dir, name) -> STRINGS[35].equals(FilenameUtils.getExtension(name)) || STRINGS[56].equals(FilenameUtils.getExtension(name));

		return (dir, name) -> STRINGS[1].equals(FilenameUtils.getExtension(name));
	}

	/**
	 * Scans the plain paths first, then scans each extract path and watches it for created and
	 * modified entries.
	 */
	public PluginLoader(@Nullable AppContext context, File[] files, File[] extractPath)
	{
		plugins = new HashMap<>();
		this.context = context;

		for(File file : files)
		{
			Log.logger.debug(STRINGS[36] + file);
			scanPath(file);
		}

		WatchKey[] watchKeys = new WatchKey[extractPath.length];

		try
		{
			if(extractPath.length > 0)
			{
				// One watch service serves every extract path.
				WatchService ws = FileSystems.getDefault().newWatchService();

				for(int i = 0; i < extractPath.length; i++)
				{
					File ep = extractPath[i];
					Log.logger.debug(STRINGS[16] + ep);
					scanPath(ep);
					watchKeys[i] = ep.toPath().register(ws, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
					// Called once per extract path, and each call starts a polling run that
					// reschedules itself.
					Scheduler.schedule(this::processWatchEvents, 500L);
				}
			}
		}
		catch(NoSuchFileException e)
		{
			Log.logger.warn(STRINGS[21]);
		}
		catch(Exception e)
		{
			Log.logger.error(Log.stackTrace(e));
			// Any failure other than a missing directory drops all keys, so polling finds nothing
			// to drain.
			watchKeys = new WatchKey[0];
		}

		this.watchKeys = watchKeys;

		if(DebugFlags.isDebug())
		{
			for(String pluginName : new String[0])
			{
				// Each entry splits into a class directory, a descriptor and an optional third
				// part naming library folders; fewer than two parts makes keys[1] throw.
				String[] keys = pluginName.split(STRINGS[28]);
				String className = keys[0];
				String descriptor = keys[1];
				String jars = null;

				if(keys.length == 3)
					jars = keys[2];

				Path ppath = Paths.get(STRINGS[13] + className);
				loadPluginFromPath(ppath, descriptor, jars);
			}
		}
	}

	/**
	 * Drains pending events from each key, loads archives on create events, resets the key and
	 * schedules the next poll.
	 */
	private void processWatchEvents()
	{
		if(this.watchKeys == null) return;

		for(WatchKey watchKey : watchKeys)
		{
			for(WatchEvent<?> event : watchKey.pollEvents())
			{
				// The event context is relative to the watched directory, so it is resolved
				// against the key's watchable to get a full path.
				Path eventCreated = ((Path) watchKey.watchable()).resolve((Path) event.context());

				if(event.kind() == StandardWatchEventKinds.ENTRY_CREATE)
				{
					loadPluginFile(eventCreated.toAbsolutePath().toFile());
				}
				else if(event.kind() == StandardWatchEventKinds.ENTRY_DELETE)
				{
					onPluginLoaded(loadPluginId(eventCreated.toAbsolutePath().toFile()));
				}
			}
			// After being signalled, a key queues no further events until it is reset.
			watchKey.reset();
		}
		Scheduler.schedule(this::processWatchEvents, 500_000_000L);
	}

	/**
	 * Loads a class through this loader's own class loader, so the class must already be visible
	 * there. Returns true if the descriptor is already registered, or if the new plugin registers
	 * under that same id and reports enabled; caught failures return false.
	 */
	public boolean loadPlugin(String descriptor)
	{
		if(isRegistered(descriptor))
			return true;

		ClassLoader cl = this.getClass().getClassLoader();

		try
		{
			Class<?> clazz = cl.loadClass(NameMapper.mapDescriptor(descriptor));

			if(clazz != null)
			{
				Plugin p = instantiatePlugin(clazz, cl);

				// A plugin registered under a different id stays in the map even though this
				// returns false.
				if(descriptor.equals(registerPlugin(p, cl)) && p.isEnabled())
					return true;
			}
		}
		catch(ClassNotFoundException e)
		{
			Log.logger.debug(STRINGS[40] + descriptor);
		}
		catch(InstantiationException e)
		{
			Log.logger.debug(STRINGS[47] + descriptor);
		}
		catch(IllegalAccessException e)
		{
			Log.logger.debug(STRINGS[27] + descriptor);
		}
		catch(SecurityException e)
		{
			Log.logger.debug(STRINGS[12] + descriptor);
		}
		catch(IllegalArgumentException | InvocationTargetException e)
		{
			Log.logger.debug(STRINGS[38] + descriptor);
		}

		return false;
	}

	/**
	 * Opens a new URLClassLoader over the jar, with the thread context loader as parent, and
	 * instantiates the class named in the manifest. Returns null when that attribute is absent or
	 * any step fails. A jar without a manifest makes getManifest return null and ends in the
	 * generic catch. The jar closes on exit; the class loader stays open because the plugin's
	 * classes load through it.
	 */
	private Plugin loadPluginJar(File file)
	{
		try(JarFile jarFile = new JarFile(file))
		{
			Attributes attrs = jarFile.getManifest().getMainAttributes();
			String main = attrs.getValue(STRINGS[50]);

			if(main == null) return null;

			URL[] urls = new URL[1];
			urls[0] = new URL(STRINGS[14] + file.getAbsolutePath() + STRINGS[29]);

			URLClassLoader classLoader = URLClassLoader.newInstance(urls, Thread.currentThread().getContextClassLoader());

			if(main != null)
			{
				Class<?> mainClass = classLoader.loadClass(NameMapper.mapDescriptor(main));
				Log.logger.debug(STRINGS[52] + describeClass(mainClass));
				return instantiatePlugin(mainClass, classLoader);
			}
			else
			{
				Log.logger.error(String.format(STRINGS[55]));
			}
		}
		catch(ClassNotFoundException e)
		{
			Log.logger.error(String.format(STRINGS[45]));
		}
		catch(IOException e)
		{
			Log.logger.error(String.format(STRINGS[2]));
		}
		catch(InstantiationException e)
		{
			Log.logger.error(String.format(STRINGS[9]));
			Log.logger.error(Log.stackTrace(e));
		}
		catch(IllegalAccessException e)
		{
			Log.logger.error(String.format(STRINGS[17]));
			Log.logger.error(Log.stackTrace(e));
		}
		catch(Exception e)
		{
			Log.logger.error(String.format(STRINGS[5]));
			Log.logger.error(Log.stackTrace(e));
		}

		// Reached after every caught exception.
		Log.logger.error(String.format(STRINGS[3]));
		return null;
	}

	//Loads a plugin's classes and libraries from a directory and registers it
	private Plugin loadPluginFromPath(Path basePath, String descriptor, String libs)
	{
		// Stays null if any step fails; failures print to standard error, not the logger.
		Plugin plugin = null;

		try
		{
			List<URL> pluginUrls = new ArrayList<>();

			// The first URL is a fixed subdirectory of basePath holding the plugin's own classes.
			pluginUrls.add(basePath.resolve(STRINGS[22]).toUri().toURL());

			if(libs != null)
				for(String library : libs.split(""))
					pluginUrls.addAll(collectJarUrls(basePath.resolve(library).toFile(), basePath.resolve(STRINGS[15]).toFile()));

			URL[] urls = new URL[pluginUrls.size()];
			for(int i = 0; i < pluginUrls.size(); i++)
				urls[i] = pluginUrls.get(i);

			// A URLClassLoader asks its parent first, then its URLs in list order, so the classes
			// directory is searched before any library jar.
			ClassLoader classLoader = URLClassLoader.newInstance(urls, Thread.currentThread().getContextClassLoader());

			Class<?> mainClass = classLoader.loadClass(NameMapper.mapDescriptor(descriptor));

			plugin = instantiatePlugin(mainClass, classLoader);
			// registerPlugin skips a null plugin, so a main class that is not a Plugin returns
			// null without registering.
			registerPlugin(plugin, classLoader);
		}
		catch(MalformedURLException e)
		{
			e.printStackTrace(System.err);
		}
		catch(ClassNotFoundException e)
		{
			e.printStackTrace(System.err);
		}
		catch(InstantiationException e)
		{
			e.printStackTrace(System.err);
		}
		catch(IllegalAccessException e)
		{
			e.printStackTrace(System.err);
		}
		catch(IOException e)
		{
			e.printStackTrace(System.err);
		}
		catch(SecurityException e)
		{
			e.printStackTrace(System.err);
		}
		catch(IllegalArgumentException e)
		{
			e.printStackTrace(System.err);
		}
		catch(InvocationTargetException e)
		{
			e.printStackTrace(System.err);
		}

		return plugin;
	}

	/**
	 * Only a directory source yields anything: matching library files are copied into the cache,
	 * and URLs for files matching a second suffix are returned, pointing into the source rather
	 * than the cache.
	 */
	public Collection<? extends URL> collectJarUrls(File source, File dest) throws IOException
	{
		List<URL> urls = new ArrayList<>();

		if(source.isDirectory())
		{
			// Names are lowercased first, so "LIB.JAR" and "lib.jar" test the same against a
			// lowercase suffix.
			String[] libraryFiles = source.list((v, name) -> name.toLowerCase().endsWith(STRINGS[31]));

			Path cache = getCacheDir();

			// mkdirs also creates missing parent directories.
			if(!cache.toFile().exists())
				cache.toFile().mkdirs();

			Path root = source.toPath();

			for(String libraryFile : libraryFiles)
			{
				File libFile = root.resolve(libraryFile).toFile();
				File cachedFile = cache.resolve(libraryFile).toFile();

				// An existing cached copy is never overwritten, even if the source file changed.
				if(!cachedFile.exists())
					FileUtils.copyFile(libFile, cachedFile);
			}

			libraryFiles = source.list((v, name) -> name.toLowerCase().endsWith(STRINGS[4]));
			dest.toPath();

			for(String libraryFile : libraryFiles)
			{
				urls.add(root.resolve(libraryFile).toUri().toURL());
			}
		}

		return urls;
	}

	/**
	 * Creates an instance with the no-arg constructor while the thread context class loader is the
	 * plugin's loader. The previous loader is restored on both success and failure. In debug mode,
	 * each library folder listed in PluginLibs is first copied into the cache. When the result is
	 * not a Plugin, or creation throws, the class's declared methods, interfaces and superclass
	 * chain are logged.
	 */
	private Plugin instantiatePlugin(Class<?> main,
	                                 ClassLoader classLoader) throws InstantiationException, IllegalAccessException,
			SecurityException, IllegalArgumentException, InvocationTargetException
	{
		Plugin p = null;
		ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();

		try
		{
			if(DebugFlags.isDebug() && main.isAnnotationPresent(PluginLibs.class))
			{
				Path cachePath = getCacheDir();
				File cacheDir = cachePath.toFile();

				for(String pluginLib : main.getAnnotation(PluginLibs.class).libraries())
				{
					Path libFile = Paths.get(STRINGS[20] + pluginLib);
					File cachedJarFile = libFile.toFile();

					try
					{
						collectJarUrls(cachedJarFile, cacheDir);
					}
					catch(IOException e)
					{
						Log.logger.debug(String.format(STRINGS[53], cachedJarFile, cacheDir));
					}
				}
			}

			// Only logs; the instance is still created, and the later isInstance check returns
			// null for it.
			if(!Plugin.class.isAssignableFrom(main))
			{
				Log.logger.error(String.format(STRINGS[6], describeClass(main)));
			}

			Thread.currentThread().setContextClassLoader(classLoader);
			// Class.newInstance passes on any exception from the constructor, checked ones
			// included, unchanged.
			Object instance = main.newInstance();

			if(Plugin.class.isInstance(instance))
			{
				p = Plugin.class.cast(instance);
			}
			else
			{
				Log.logger.warn(String.format(STRINGS[37], describeClass(main)));
			}
		}
		catch(Throwable t)
		{
			Thread.currentThread().setContextClassLoader(oldLoader);

			if(p == null)
			{
				Log.logger.debug(STRINGS[54]);

				for(Method method : main.getDeclaredMethods())
					Log.logger.debug(STRINGS[41] + describeMethod(method));

				Log.logger.debug(STRINGS[32]);
				Class<?> currentClass = main;
				for(Class<?> clazz : main.getInterfaces())
					Log.logger.debug(STRINGS[24] + describeClass(clazz));
				// For A extends B this logs B and then Object before stopping.
				while(currentClass != null && !currentClass.equals(Object.class))
				{
					currentClass = currentClass.getSuperclass();
					Log.logger.debug(STRINGS[0] + describeClass(currentClass));
				}
			}
			else
			{
				Log.logger.debug(STRINGS[26]);
			}

			// Precise rethrow lets a Throwable pass the throws clause, because the try block can
			// only throw the declared checked exceptions.
			throw t;
		}

		Thread.currentThread().setContextClassLoader(oldLoader);

		if(p == null)
		{
			Log.logger.debug(STRINGS[10]);

			for(Method m : main.getDeclaredMethods())
				Log.logger.debug(STRINGS[24] + describeMethod(m));

			Log.logger.debug(STRINGS[48]);
			Class<?> currentClass = main;
			for(Class<?> cl : main.getInterfaces())
				Log.logger.debug(STRINGS[24] + describeClass(cl));
			while(currentClass != null && !currentClass.equals(Object.class))
			{
				currentClass = currentClass.getSuperclass();
				Log.logger.debug(STRINGS[39] + describeClass(currentClass));
			}
		}
		else
		{
			Log.logger.debug(STRINGS[7]);
		}

		return p;
	}

	private static String describeMethod(Method method)
	{
		return MessageFormat.format(STRINGS[44], method.toGenericString());
	}

	private static String describeClass(Class<?> clazz)
	{
		// Passes simple name, canonical name and toString as arguments 0 to 2; local and anonymous
		// classes have a null canonical name, which MessageFormat prints as "null".
		return MessageFormat.format(STRINGS[23], clazz.getSimpleName(), clazz.getCanonicalName(), clazz);
	}

	/**
	 * Each call builds a new class loader and plugin instance just to read its id; returns null
	 * when loading fails.
	 */
	private String loadPluginId(File file)
	{
		String id = null;

		Plugin plugin = loadPluginJar(file);

		if(plugin != null)
			id = plugin.getId();

		return id;
	}

	/**
	 * Debug mode uses a fixed path from the table; otherwise a subdirectory of the application
	 * base path.
	 */
	private Path getCacheDir()
	{
		return DebugFlags.isDebug() ? new File(STRINGS[43]).toPath() : Paths.get(AppContext2.getBasePath()).resolve(STRINGS[34]);
	}

	/**
	 * Called by the poller with the id from loadPluginId, which may be null; the body is empty.
	 */
	public void onPluginLoaded(String id)
	{
	}

	/**
	 * The map entry is stored before setClassLoader and initialize run, so it stays in the map if
	 * initialize throws. Returns the id, or null for a null plugin; the context passed on may be
	 * null.
	 */
	private String registerPlugin(Plugin plugin, ClassLoader classLoader)
	{
		if(plugin == null) return null;

		plugins.put(plugin.getId(), plugin);

		plugin.setClassLoader(classLoader);
		plugin.initialize(context, this);

		Log.logger.debug(STRINGS[33] + plugin.getClass().getSimpleName());
		return plugin.getId();
	}

	public String loadPluginFile(File file)
	{
		Log.logger.debug(STRINGS[51] + file);
		Plugin plugin = loadPluginJar(file);

		if(!isValidPlugin(plugin))
		{
			Log.logger.error(String.format(STRINGS[18], file.toString()));
			return null;
		}

		// A duplicate id returns the registered id, not null, and the new instance is dropped.
		if(isRegistered(plugin.getId()))
		{
			Log.logger.error(String.format(STRINGS[30], plugin.getId()));
			return plugin.getId();
		}

		if(!extractResources(file))
		{
			Log.logger.error(String.format(STRINGS[49], plugin.getId()));
			return null;/* Unable to extract plugin's resources into cache */
		}

		// The plugin's defining loader is the jar's URLClassLoader created in loadPluginJar.
		return registerPlugin(plugin, plugin.getClass().getClassLoader());
	}

	private boolean isRegistered(String id)
	{
		// A HashMap accepts a null key, so a null id is a lookup and does not throw.
		return plugins.getOrDefault(id, null) != null;
	}

	/**
	 * Entries ending in a table suffix are copied into the flat cache directory under their base
	 * name, so "a/x" and "b/x" share one target and only the first is written. Existing files are
	 * kept. A failing entry is logged and the loop continues; only failing to open the jar returns
	 * false.
	 */
	private boolean extractResources(File file)
	{
		try(JarFile jar = new JarFile(file))
		{
			Enumeration<JarEntry> entries = jar.entries();
			Path cache = getCacheDir();
			File cacheFile = cache.toFile();

			if(!cacheFile.exists())
				cacheFile.mkdir();

			JarEntry currentEntry;

			while(entries.hasMoreElements() && (currentEntry = entries.nextElement()) != null)
			{
				String resourceName = currentEntry.getName();

				if(resourceName.endsWith(STRINGS[46]))
				{
					File targetFile = cache.resolve(FilenameUtils.getName(resourceName)).toFile();
					if(!targetFile.exists())
					{
						try(InputStream in = jar.getInputStream(currentEntry))
						{
							OutputStream out;

							targetFile.createNewFile();

							// 4096-byte buffer.
							out = new BufferedOutputStream(new FileOutputStream(targetFile), 0x1000);
							IOUtils.copy(in, out);
							out.close();
						}
						catch(Exception e)
						{
							Log.logger.debug(Log.stackTrace(e));
						}
					}
				}
			}

			System.out.println(STRINGS[8] + System.getProperty(STRINGS[19]));
		}
		catch(IOException e)
		{
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}

		return true;
	}

	private boolean isValidPlugin(@Nullable Plugin plugin)
	{
		return plugin != null && plugin.isValid();
	}

	/**
	 * A missing path is ignored. A directory loads each file passing archiveFilter, one level
	 * deep; a single file is loaded whatever its extension.
	 */
	public void scanPath(File path)
	{
		if(!path.exists()) return;

		if(path.isDirectory())
		{
			for(File file : path.listFiles(archiveFilter()))
				loadPluginFile(file);
		}
		else
		{
			loadPluginFile(path);
		}
	}

	static PluginLoader create(AppContext context)
	{
		return new PluginLoader(context, new File[0], new File[0]);
	}

	/**
	 * Loads one fixed archive from the table with no application context.
	 */
	public static void main(String[] args)
	{
		System.out.println(STRINGS[25]);
		PluginLoader l = create(null);
		l.loadPluginFile(new File(STRINGS[42]));
	}

	public List<MenuEntry> collect(Object context)
	{
		ArrayList<MenuEntry> entries = new ArrayList<>();
		collectInto(context, entries);
		return entries;
	}

	/**
	 * HashMap iteration order is not fixed, so entries from different plugins come in no set
	 * order; each plugin appends to the shared list.
	 */
	public void collectInto(Object context, List<MenuEntry> entries)
	{
		for(Map.Entry<String, Plugin> entry : plugins.entrySet())
			entry.getValue().collectEntries(context, entries);
	}

	public void scanDirectory(String path) throws IOException
	{
		// Copies matching libraries into the cache; the returned URLs are discarded.
		collectJarUrls(new File(path), new File(""));
	}
}
