/*
 * Writes a Layer tree into an archive at a file path after deleting any file already there. `save`
 * opens the archive with creation enabled and, for a Layer target, calls `writeIndex` on the
 * archive root. `writeIndex` writes the layer's own data, then recurses into each child layer
 * under a numbered path and writes each page node through `writePage`. Each output stream gets its
 * own `SaveContext` from `createSerializer`, carrying the shared magic and version values. Write
 * failures are wrapped in `StorageException` and travel up through the recursion to `save`, which
 * logs the cause and returns false.
 */
package unnamed;

import geometry.Ray3;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PackWriter
{
    /**
     * Returns true only when target is a Layer and the whole tree was written; any other target,
     * and every caught failure, gives false.
     */
    public boolean save(File file, DisplayTarget target, Handle handle,
                            Ray3 ray)
    {
        try
        {
            int level = RuntimeFlags.checkLevel();
            new HashMap<>();
            Path dir = file.toPath();

            // Deleting first means the archive is created at a path that no longer holds a file.
            if (file.exists())
            {
                Log.debug(strings[7], dir);
                FileUtils2.delete(file);
            }

            // try-with-resources closes the archive after the tree is written or after a failure
            // is caught below.
            try
                (ZipArchive archive = new ZipArchive(dir, ArchiveOption.AUTO_MOUNT, ArchiveOption.CREATE))
            {
                if (target instanceof Layer)
                {
                    Path rootPath = archive.rootPath(new String[0]);
                    writeIndex(archive, rootPath, ((Layer) target));
                    return true;
                }

                Log.info(strings[1]);
            }
            catch (StorageException err1)
            {
                // StorageException only carries the real error, so its cause is what gets logged.
                Log.error(err1.getCause(), strings[6]);
            }
            catch (IOException e)
            {
                Log.error(e, strings[0]);
            }
            catch (Exception e)
            {
                Log.error(e, strings[0]);
            }

        }
        catch (Throwable injected)
        {
            throw sneakyThrow(injected);
        }

        return false;
    }

    /**
     * Writes one layer depth first: its own index file inside path, then each child layer into its
     * own numbered subpath, then each page node into another numbered subpath. For example, a
     * layer with two children and three nodes numbers the children 1 and 2 and the nodes 1 to 3,
     * because each counter starts at 0 and incrementAndGet returns 1 on first use.
     */
    private void writeIndex(ZipArchive archive, Path path, Layer layer)
    {
        try
        {
            int level = RuntimeFlags.getLevel();
            try
            {
                try
                    (DataOutputStream stream = new DataOutputStream(archive.openOutput(WriteOption.CREATE_OR_TRUNCATE, path.resolve(strings[8]))))
                {
                    SaveContext context = createSerializer(stream);
                    layer.write(context);
                }
            }
            catch (Exception e)
            {
                // Every write error becomes one exception type that the recursion passes up and
                // save catches; the outer Throwable catch rethrows it unchanged.
                throw new StorageException(e);
            }

            // The two counters keep the numbering of children and of nodes independent of each
            // other; AtomicInteger lets the lambdas update them while capturing only effectively
            // final locals.
            AtomicInteger counter = new AtomicInteger();
            AtomicInteger counter2 = new AtomicInteger();
            layer.forEachChild(child ->
                                   writeIndex(archive,
                                       path.resolve(String.format(strings[5],
                                           counter.incrementAndGet(),
                                               child.getName())), child));

            layer.forEachNode(node ->
                                  writePage(archive,
                                      path.resolve(String.format(strings[4],
                                          counter2.incrementAndGet(),
                                              node.getName())), node));
        }
        catch (Throwable injected)
        {
            throw sneakyThrow(injected);
        }
    }

    /**
     * Writes one node's data to a file inside the node's own path, named from a prefix followed by
     * the node's id.
     */
    private void writePage(ZipArchive archive, Path path, PageNode node)
    {
        try
        {
            int level7 = RuntimeFlags.getLevel();

            try
            {
                try
                    (DataOutputStream stream = new DataOutputStream(archive.openOutput(WriteOption.CREATE_OR_TRUNCATE,
                                                    path.resolve(strings[2] + node.getId()))))
                {
                    SaveContext context = createSerializer(stream);
                    node.write(context);
                }

            }
            catch (Exception e)
            {
                // Wrapped the same way as in writeIndex, so a failed page ends the enclosing
                // writeIndex and reaches save as StorageException.
                throw new StorageException(e);
            }
        }
        catch (Throwable injected)
        {
            throw sneakyThrow(injected);
        }
    }

    /**
     * A fresh SaveContext is bound to each output stream, so every file gets its own context, and
     * each one is stamped with the same magic and version values.
     */
    private SaveContext createSerializer(DataOutputStream stream)
    {
        SaveContext context = new SaveContext();
        context.setStream(stream);
        context.setMagic(strings[3]);
        context.setVersion(RuntimeFlags.extraLabel);
        return context;
    }

    /**
     * Rethrows any Throwable unwrapped; the erased cast lets checked exceptions through, and the
     * return type lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    /**
     * Nine strings used for log messages, format patterns, file names and the serializer's magic
     * value, set once by the static block below.
     */
    private static final String[] strings;

    // Decodes the string table chunk by chunk.
    static
    {
        String[] values = new String[9];
        int count = 0;
        String source = "";
        int limit = "".length();
        char k = 31;
        int i = -1;
        // With an empty source the decoding loop never runs, and all nine slots are filled with
        // the same empty value.
        if (source.isEmpty())
        {
            java.util.Arrays.fill(values, "");
        }
        else
        outer:
        while (true)
        {
            // The loop reads chunks in the same way as in DirectoryLoader, with its own seed
            // values and mask cycle.
            int seed = 108;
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
                                    k = '\u001d';
                                    i = -1;
                                    break;
                            }

                            seed = 120;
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
                                mask = 91;
                                break;
                            case 1:
                                mask = 7;
                                break;
                            case 2:
                                mask = 120;
                                break;
                            case 3:
                                mask = 43;
                                break;
                            case 4:
                                mask = 4;
                                break;
                            case 5:
                                mask = 73;
                                break;
                            default:
                                mask = 96;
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
