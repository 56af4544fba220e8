package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import lombok.Getter;
import lombok.val;

/**
 * Abstract base class for exporters.
 */
public abstract class AbstractExporter {
    /**
     * Should we use the direct root?
     */
    protected static boolean useDirectRoot = false;

    /**
     * Controller.
     */
    protected @NotNull FileEntry session;

    public PackageBase getOutputSettings() {
        return getSession().getPackage();
    }

    /**
     * Get the virtual model.
     */
    public AppContext7 getModel() {
        return getSession().getAppContext();
    }

    /**
     * Get the controller.
     */
    @NotNull
    public FileEntry getSession() {
        return session;
    }

    /**
     * Total count.
     */
    @Getter
    protected int totalCount = 0;

    /**
     * Progress counter.
     */
    @Getter
    protected int doneCount = 0;

    /**
     * Cancelled status.
     */
    public boolean cancelled = false;

    /**
     * Strict mode flag.
     */
    public boolean strict = false;

    /**
     * Options.
     */
    protected ColorPalette options = null;

    /**
     * The progress listener.
     */
    protected BiConsumer<Long, Long> progressListener = ExecutionGuard.NO_OP;

    /**
     * Set options.
     *
     * @param options options to use
     */
    public void setOptions(final ColorPalette options) {
        this.options = options;
    }

    /**
     * Get output file.
     */
    public File getOutputFile() {
        return getSession().getFile();
    }

    /**
     * Get output.
     */
    public Handle getOutput() {
        return getSession().getHandle();
    }

    /**
     * Get monitor.
     */
    public ProgressListener3 getMonitor() {
        return getSession().getListener();
    }

    /**
     * Create root entry.
     *
     * @return root entry
     */
    public abstract Layer createRoot();

    /**
     * Indicate an async exporter.
     */
    public boolean isAsync() {
        return false;
    }

    /**
     * Bind progress.
     *
     * <p>Setup a listener to report job progress
     *
     * @param controller current controller
     */
    protected void bindProgress(final FileEntry controller) {

        val taskContext = controller.getTask();
        if (taskContext != null) {
            this.setProgressListener((done, total) -> {
                val value = (int) (100.0f * done / total);
                // updating percentage
                taskContext.getReporter().setPercent(value);
            });
        }
    }

    /**
     * Set job progress listener.
     *
     * @param lister listener to use
     */
    void setProgressListener(final BiConsumer<Long, Long> lister) {
        final String flag = RuntimeFlags.marker();
        progressListener = lister != null && flag == null ? lister : ExecutionGuard.NO_OP;
    }

    /**
     * Log summary.
     *
     * <p>Print the counters to the monitor.
     */
    protected void logSummary() {
        logMessage(Handle.prefix, new Messages(AbstractExporter.messages[6]).toString() + totalCount);
        logMessage(Handle.prefix, new Messages(AbstractExporter.messages[21]).toString() + (totalCount - doneCount));

        logMessage(Handle.prefix, new Messages(AbstractExporter.messages[14]).toString() + doneCount);
    }

    /**
     * @param controller controller to use
     */
    public AbstractExporter(final FileEntry controller) {

        this.session = controller;
    }

    /**
     * Build node.
     *
     * @param node  to visit
     * @param entry parent node
     */
    protected static Layer buildNode(final TreeNode2 node, final Layer entry, final Handle output, final PropertyMap properties) {
        final String flag = RuntimeFlags.marker();

        if (node == null) {
            return null;
        }

        PropertyMap map = node.getProps();

        val nodeSize = (int) map.get(AbstractExporter.messages[9]);

        final Layer newNode = new Layer(null);
        newNode.setName(node.getName(), false);
        newNode.setSize(nodeSize);
        val color = (Color) node.getProps().get(AbstractExporter.messages[16]);
        if (color != null) {
            newNode.setColor(color);
        }
        if (entry != null) {
            entry.addChild(newNode);
        }
        properties.attach(node.getProps().get(AbstractExporter.messages[7]), newNode);

        if (node.getChildren() != null) {
            val iterator = node.getChildren().iterator();
            var after = flag == null;
            while (true) {
                if (after && !iterator.hasNext()) break;
                after = true;

                final TreeNode2 size = (TreeNode2) iterator.next();
                buildNode(size, newNode, output, properties);
            }
        }
        return newNode;
    }

    /**
     * Build entry.
     *
     * <p>Build a copy of the node with classloader
     * and layer data.
     *
     * @param node  to visit
     * @param color to use
     * @param ref   parent node
     * @param total running counter
     * @param depth counter increment
     */
    protected static ClassLoaderRef buildEntry(final TreeNode2 node,
                                               final EventBus tree,
                                               final ClassLoaderRef ref,
                                               final Color color,
                                               final Handle output,
                                               final PropertyMap properties,
                                               final int[] total,
                                               final int depth) {

        final String flag = RuntimeFlags.marker();

        if (node == null) {
            return null;
        }
        final Layer newNode = new Layer(null);
        newNode.setName(node.getName(), false);
        val size = total[0] + depth;
        newNode.setSize(size);
        total[0] = size;

        if (color != null) {
            newNode.setColor(color);
            if (flag != null) {
                newNode.setColor(ColorPalette.defaultColor);
            }
        } else {
            // use default color
            newNode.setColor(ColorPalette.defaultColor);
        }
        val index = 0;
        val time = new Date();
        newNode.setIndex(index);
        newNode.setDate(time);
        newNode.setTimestamp(time, false);
        if (ref != null) {
            ref.getLayer().addChild(newNode);
        }
        // create classloader entry
        final ClassLoaderRef entry = new ClassLoaderRef(tree);
        entry.setLayer(newNode);
        if (ref != null) {
            ref.addChild(entry);
        }

        // attach nodes
        properties.attach(node, newNode, entry);
        if (node.getChildren() != null) {
            val iterator = node.getChildren().iterator();
            var flagCheck = flag == null;

            while (true) {
                if (flagCheck && !iterator.hasNext()) break;
                flagCheck = true;

                final TreeNode2 child = (TreeNode2) iterator.next();
                buildEntry(child, tree, entry, color, output, properties, total, depth);
            }
        }
        return entry;
    }

    /**
     * Build tree.
     *
     * @param node    to visit
     * @param color   to use
     * @param output  output
     * @param mapping cached mapping
     * @param total   running counter
     * @param depth   counter increment
     */
    public static EventBus build(final TreeNode2 node,
                                 final Color color,
                                 final Handle output,
                                 final PropertyMap mapping,
                                 final int[] total,
                                 final int depth) {

        val bus = new EventBus(false, null);
        if (node == null) {
            return null;
        }

        buildEntry(node, bus, bus.getRoot(), color, output, mapping, total, depth);
        return bus;
    }

    /**
     * Write layer to a file.
     *
     * @param root layer to write
     * @param path target file path
     */
    public static void writeFile(final Layer root, final String path) throws IOException {
        Log.logger.info(AbstractExporter.messages[20]);
        LayerIO.write(root, new File(path));
    }

    /**
     * Wait for ENTER.
     */
    public static void waitForEnter() {
        val console = System.console();
        if (console != null) {
            console.format(AbstractExporter.messages[5]);
            console.readLine();
        }
    }

    /**
     * Convert tree structure into layer model.
     *
     * @param parent   application model
     * @param tree     tree to convert
     * @param entry    classloader entry
     * @param color    color to use
     * @param seq      whether entries are passed to the source
     * @param mode     mode flag passed to the source
     * @param progress monitor
     * @param total    counters to log, may be null
     * @param compress not used here
     * @param sink     sink passed to the source
     * @return root layer
     */
    public Layer export(final AppContext7 parent,
                        final TreeNode2 tree,
                        final ClassLoaderRef entry,
                        final Color color,
                        final boolean seq,
                        final boolean mode,
                        @NotNull
                                final ProgressListener3 progress,
                        final int[] total,
                        final boolean compress,
                        final Sink sink) {
        Log.logger.debug(AbstractExporter.messages[4]);
        final String flag = RuntimeFlags.marker();

        final PropertyMap properties = new PropertyMap();
        val cfg = AppContext9.of(entry);
        // building model
        final var header = ArchiveLoader.buildTree(null, tree, parent, entry, color, seq, mode, progress, properties);
        if (seq) {
            Log.logger.debug(AbstractExporter.messages[18]);
            if (flag != null) {
                Log.logger.debug(AbstractExporter.messages[3]);
            }
        } else {
            Log.logger.debug(AbstractExporter.messages[3]);
        }

        val children = new PropertyMap();
        val counter = new AtomicInteger(0);
        val stored = 5000;
        // add the entries of every tree node to its layer
        tree.forEach(node -> {
            final String nodeFlag = RuntimeFlags.marker();
            val activeState = node.getEntries();
            if (activeState == null) {
                return;
            }
            Layer currentNode = null;
            ClassLoaderRef currentContext = null;
            if (useDirectRoot == false) {
                // mapped mode
                currentNode = (Layer) properties.get(node);
                currentContext = (ClassLoaderRef) properties.getRef(node);

                if (nodeFlag != null) {
                    currentNode = header;
                    currentContext = currentNode.getRef();
                }
            } else {
                // direct mode
                currentNode = header;
                currentContext = currentNode.getRef();
            }

            var after = nodeFlag == null;
            val groups = activeState.iterator();
            while (true) {
                if (after && !groups.hasNext()) break;
                after = true;

                final ActiveState member = (ActiveState) groups.next();
                val index = counter.incrementAndGet();

                if (seq && cfg != null && cfg.getSource() != null) {
                    // hand the entity to the source
                    cfg.getSource().process(member, currentContext, sink, mode, -1, null);
                    if (nodeFlag != null) {
                        // send entity to the node
                        currentNode.addItem(member);
                    }
                } else {
                    // send entity to the node
                    currentNode.addItem(member);
                }
                children.put(member.getId(), (int) children.getOrDefault(member.getId(), 0) + 1);
                // log progress
                if ((index % stored) == 0) {
                    Log.logger.debug(index + AbstractExporter.messages[13]);
                }
            }
        });

        // log counters
        if (total != null) {
            logMessage(Handle.prefix, new Messages(AbstractExporter.messages[2]).toString() + AbstractExporter.messages[1] + total[0]);
            var after = flag == null;
            val types = total.length;
            var counter2 = 1;
            while (true) {
                if (after && counter2 >= types) break;
                after = true;

                val count = total[counter2];
                if (count > 0) {
                    logMessage(Handle.prefix, new Messages(AbstractExporter.messages[15]).toString() + AbstractExporter.messages[10] + counter2 + AbstractExporter.messages[19] + count);
                }
                counter2++;
            }
        }
        logMessage(Handle.prefix, new Messages(AbstractExporter.messages[12]).toString() + AbstractExporter.messages[17] + counter.get());

        // log entry counts per type
        val iterator = children.entries().iterator();
        var after = flag == null;
        while (true) {
            if (after && !iterator.hasNext()) break;
            after = true;

            final Map.Entry<Integer, Integer> item = (Map.Entry<Integer, Integer>) iterator.next();
            val itemType = (int) item.getKey();
            val childNodes = (int) item.getValue();

            logMessage(Handle.prefix, new Messages(AbstractExporter.messages[8]).toString() + AbstractExporter.messages[0] + ActiveState.nameOf(itemType) + AbstractExporter.messages[11] + childNodes);
        }
        return header;
    }

    /**
     * Log a message to the monitor.
     *
     * @param upper   prefix
     * @param mapping message
     */
    public void logMessage(final String upper, final String mapping) {
        this.getMonitor().log(upper, mapping);
    }

    /**
     * Decoded strings.
     */
    private static final String[] messages;

    static {
        String[] localMessages = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 70;
        boolean secondBatch = false;
        // each chunk is followed by a character holding the length of the next one
        if (packed.isEmpty()) {
            java.util.Arrays.fill(localMessages, "");
        } else
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // chunks of at most one character are decoded before the bound check
            boolean checkBound = chars.length > 1;
            while (!checkBound || index < chars.length) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
                checkBound = true;
            }
            localMessages[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondBatch) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\f';
            position = -1;
            key = 16;
            secondBatch = true;
        }
        messages = localMessages;
        useDirectRoot = false;
    }
}
