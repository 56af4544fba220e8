/*
 * Loads a layer tree from an archive opened at the context's file path. `load` walks every file in
 * the archive and hands each one to `processEntry`. Index files become `ClassLoaderRef` entries
 * keyed by their directory, and page files become `PageNode` objects attached to a parent entry.
 * The map from directory path to `ClassLoaderRef` is how pages and nested indexes find their
 * parent, so a lookup only succeeds when that directory's index was processed earlier in the walk.
 * After the walk, the entry for the archive root supplies the layer that is built through
 * `ConversionPipeline` and returned.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class DirectoryLoader
{
    /**
     * Supplies the file, the root reference, the refresh-view flag, and the name, source and
     * location given to every entry created here.
     */
    private final FileEntry context;

    public DirectoryLoader(FileEntry context)
    {
        this.context = context;
    }

    /**
     * Returns the root layer, or null when the archive has no index at its root or when opening or
     * walking it throws IOException; any other Throwable escapes unchanged through sneakyThrow.
     */
    public Layer load()
    {
        Layer layer;
        try
        {
            int level = RuntimeFlags.checkLevel();
            // Filled during the walk by readIndex, and keyed by the directory that holds each
            // index file.
            Map<Path, ClassLoaderRef> refs = new HashMap<>();
            Path dir = context.getFile().toPath();

            try
            {
                ZipArchive archive = new ZipArchive(dir, ArchiveOption.AUTO_MOUNT);
                archive.walk(VisitMode.FILES).forEach(path -> processEntry(archive, path, refs));
                // The root path built from an empty component array is the key readIndex uses for
                // an index stored directly at the archive root.
                ClassLoaderRef top = refs.get(archive.rootPath(new String[0]));
                if (top != null)
                {
                    Layer root = top.getLayer();
                    // The pipeline is built on the root layer before that layer is returned, and
                    // the context's refresh-view flag is passed twice, once negated and once as
                    // is.
                    new ConversionPipeline(root, context.getFile(),
                                DataFormat.MSZ2, true, false, false, false, false,
                                    context.getRoot(), null, !context.isRefreshView(),
                                        context.isRefreshView(), null, false, RuntimeFlags.extraLabel, strings[1], null).build();
                    layer = root;
                }
                else
                {
                    Log.info(strings[7], dir);
                    layer = null;
                }
            }
            catch (IOException e)
            {
                Log.error(e, strings[3]);

                // The incremented level is written back to RuntimeFlags only when ArrayUtil.peek()
                // returns null; in every case the failure makes load return null.
                if (ArrayUtil.peek() == null)
                {
                    level++;
                    RuntimeFlags.setLevel(level);
                }

                layer = null;
            }
            return layer;
        }
        catch (Throwable injected)
        {
            throw sneakyThrow(injected);
        }
    }

    /**
     * Returns the entry for the directory above key, or the context's root reference when key has
     * no parent, so top-level entries hang off the context root. A null result means that
     * directory has no entry in refs yet.
     */
    private ClassLoaderRef findParent(Map<Path, ClassLoaderRef> refs, Path key)
    {
        Path parent = key.getParent();
        if (parent == null)
            return context.getRoot();

        return refs.get(parent);
    }

    /**
     * Sorts one walked file by its name: the exact index name goes to readIndex, and names
     * starting with the page prefix go to readPage and then attach; one name can pass both checks.
     */
    private void processEntry(ZipArchive archive, Path path, Map<Path, ClassLoaderRef> refs)
    {
        int level = RuntimeFlags.checkLevel();
        String name = path.getFileName().toString();
        // The hash is compared first and the name is then confirmed with equals, so another name
        // with the same hash is not treated as an index.
        switch (name.hashCode())
        {
            case 1415570193:
                if (name.equals(strings[6]))
                {
                    readIndex(archive, path, refs);
                }
                break;

            default:
                break;
        }

        if (name.startsWith(strings[2]))
        {
            PageNode node = readPage(archive, path, name);
            attach(path, refs, node);
            onLoaded(node);

            // A page returns here only when the level read on entry is zero; for any other level,
            // and for every file that is not a page, the path is logged below.
            if (level == 0)
                return;
        }

        Log.info(strings[8], path);
    }

    /**
     * Empty hook, called after each page has been attached.
     */
    private void onLoaded(PageNode node)
    {
    }

    /**
     * When the parent entry has a handler, the node goes to connect, and with a nonzero level that
     * is all; with a zero level, or with no handler, the node is added to the parent's layer as
     * well.
     */
    private void attach(Path key, Map<Path, ClassLoaderRef> refs, PageNode node)
    {
        int level = RuntimeFlags.getLevel();
        ClassLoaderRef parent = findParent(refs, key.getParent());

        if (parent != null && parent.getHandler() != null)
        {
            parent.getHandler().connect(node, parent);

            if (level != 0)
                return;
        }

        parent.getLayer().addNode(node);
    }

    /**
     * Builds a PageNode from one page file. Any Exception while parsing the slot from the name or
     * while reading turns into a logged error and a null result, which processEntry still passes
     * to attach and onLoaded.
     */
    private PageNode readPage(ZipArchive archive, Path path, String name)
    {
        try
        {
            int atLevel = RuntimeFlags.checkLevel();
            try
            {
                // The page number follows the name prefix.
                int slot = NumberParser.parse(name.substring(strings[4].length()), -1);

                // try-with-resources closes the ByteSource whether ItemFactory.create returns or
                // throws.
                try
                    (ByteSource source = new ByteSource(archive.newInput(path)))
                {
                    PageContent op = new PageContent(slot, source, path);
                    PageSpec spec = new PageSpec(op, null, true, strings[9],
                        RuntimeFlags.extraLabel, null);
                    PageNode node = ItemFactory.create(spec);
                    return node;
                }
            }
            catch (Exception e)
            {
                Log.error(e, strings[0], path);
                return null;
            }
        }
        catch (Throwable injected)
        {
            throw sneakyThrow(injected);
        }
    }

    /**
     * Reads a property map from an index file and registers a new entry for the index's directory,
     * whose parent is the entry one directory up or the context root. A second index in the same
     * directory replaces the first in refs. A read failure is only logged and registers nothing,
     * so later lookups for that directory return null.
     */
    private void readIndex(ZipArchive archive, Path path, Map<Path, ClassLoaderRef> refs)
    {
        int atLevel = RuntimeFlags.getLevel();
        Path key = path.getParent();

        try
        {
            try
                (DataInputStream stream = new DataInputStream(archive.newInput(path)))
            {

                PropertyMap props = Layer.read(stream, strings[9], RuntimeFlags.extraLabel);
                ClassLoaderRef parent = findParent(refs, key);
                // The new entry takes its name, source and location from the context.
                refs.put(key, ClassLoaderRef.create(null, props,
                    context.getName(),
                        null, null, null,
                            parent, context.getSource(),
                                context.getLocation()));
            }
        }
        catch (Exception e)
        {
            Log.error(e, strings[5], path);
        }
    }

    /**
     * Rethrows any Throwable without wrapping it: the cast to T is unchecked and erased, so
     * checked exceptions pass the compiler, and the RuntimeException return type lets callers
     * write throw sneakyThrow(...) to end a method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    /**
     * Ten strings used for log messages, file-name matching and reading parameters, set once by
     * the static block below.
     */
    private static final String[] strings;

    // Decodes the string table chunk by chunk.
    static
    {
        String[] values = new String[10];
        int count = 0;
        String source = "";
        int limit = "".length();
        char k = 31;
        int i = -1;
        // With an empty source the decoding loop never runs, and all ten slots are filled with the
        // same empty value.
        if (source.isEmpty()) {
            java.util.Arrays.fill(values, "");
        } else
        outer:
        while (true)
        {
            // Each chunk's length is held in k: the first chunk uses the starting k, and every
            // later one takes the character at the current index as its length and spans the k
            // characters after it.
            int seed = 43;
            ++i;
            String chunk = source.substring(i, i + k);
            int mode = -1;

            while (true)
            {
                int f = mode;
                char[] b = chunk.toCharArray();
                int length = b.length;
                int j = 0;
                boolean checkEnd = length > 1;

                while (true)
                {
                    if (checkEnd)
                    {
                        if (length <= j)
                        {
                            // The decoded chunk is interned and stored in the next slot; i then
                            // moves past the chunk, and the loop stops once i reaches limit.
                            String ret = new String(b).intern();
                            switch (f)
                            {
                                case 0:
                                    values[count++] = ret;
                                    i += k;
                                    if (i < limit)
                                    {
                                        k = source.charAt(i);
                                        break;
                                    }
                                    break outer;

                                default:
                                    values[count++] = ret;
                                    i += k;
                                    if (i < limit)
                                    {
                                        k = source.charAt(i);
                                        continue outer;
                                    }
                                    source = "";
                                    limit = "".length();
                                    k = 'J';
                                    i = -1;
                                    break;
                            }

                            seed = 113;
                            ++i;
                            chunk = source.substring(i, i + k);
                            mode = 0;
                            break;
                        }

                        checkEnd = false;
                        continue;
                    }

                    int pos = j;

                    while (true)
                    {
                        int mask;
                        switch (j % 7)
                        {
                            case 0:
                                mask = 10;
                                break;
                            case 1:
                                mask = 85;
                                break;
                            case 2:
                                mask = 61;
                                break;
                            case 3:
                                mask = 80;
                                break;
                            case 4:
                                mask = 4;
                                break;
                            case 5:
                                mask = 16;
                                break;
                            default:
                                mask = 38;
                                break;
                        }

                        // Each character is XORed with the seed combined with a mask chosen by its
                        // position modulo seven.
                        b[pos] = (char) (b[pos] ^ (seed ^ mask));

                        ++j;

                        if (seed != 0)
                        {
                            checkEnd = true;
                            break;
                        }

                        pos = seed;
                    }
                }
            }
        }

        strings = values;
    }
}
