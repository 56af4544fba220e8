/*
 * Reads a binary archive stream into a tree of Layer objects and counts how many entries were
 * processed and how many failed. read checks the configured loader reference and parses the header
 * and its option lines. In tree mode it builds a node tree from an index, creates layers with
 * buildTree, and streams each entry through processEntry into those layers; in raw mode it hands
 * the stream to Layer.readRaw. processedCount and failedCount are AtomicIntegers passed into the
 * static helpers, which update them directly. indexZip groups zip entries by a marker folder, and
 * a static string pool filled at class load supplies every key and message.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Ray3;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ArchiveLoader extends ExecutionGuard {

    /**
     * Public property keys; each is copied from a fixed slot of the string pool at the end of the
     * static initializer.
     */
    public static final String PROPERTY_NAME;
    public static final String PROPERTY_BLOCK;
    public static final String PROPERTY_HEADER;
    public static final String PROPERTY_OPTION;
    public static final String PROPERTY_INDEX;
    /**
     * Number of entries that processEntry accepted during the current read; read resets it to zero
     * first.
     */
    private AtomicInteger processedCount;
    private AtomicInteger failedCount;
    /**
     * Twelve per-slot counts, each set to status (zero) by both constructors.
     */
    public int[] slotCounts;
    public int status;
    private AppContext7 source;
    protected TreeNode2 rootNode;
    private String targetName;
    private List<PropertyMap> items;
    private PackageBase options;
    /**
     * True when no package was given or the package has no handler; only the four-argument
     * constructor sets it, so it stays false otherwise.
     */
    private boolean lacksHandler;

    @Override
    public TreeNode2 getRoot() {
        return rootNode;
    }

    public List<PropertyMap> getItems() {
        return items;
    }

    public TreeNode2 getRootNode() {
        return rootNode;
    }

    /**
     * Reads the atomic value, so while read is running it returns the entries counted so far.
     */
    public int getProcessedCount() {
        return processedCount.get();
    }

    public int getFailedCount() {
        return failedCount.get();
    }

    /** @return the format name the archive's header gave, or null before a read */
    public String getEntries() {
        return formatName;
    }

    /** @return the block name the archive's header gave, or null */
    public String getAttachments() {
        return blockName;
    }

    /**
     * Uses the superclass's no-argument constructor, so unlike the four-argument form it sets no
     * target name from the caller, no progress value and no guard array.
     */
    public ArchiveLoader(AppContext7 context, PackageBase pkg) {
        processedCount = new AtomicInteger(0);
        failedCount = new AtomicInteger(0);
        slotCounts = new int[12];
        status = 0;
        rootNode = new TreeNode2();
        targetName = "";
        items = new ArrayList<>();
        int index = 0;
        while (index < slotCounts.length) {
            slotCounts[index] = status;
            index++;
        }
        source = context;
        options = pkg;
    }

    /**
     * Sets progress to the initial status and makes sure the shared static guard array is
     * non-null, since it is shared by every instance.
     */
    public ArchiveLoader(AppContext7 context, PackageBase pkg, String name, ProgressListener3 listener) {
        super(listener);
        processedCount = new AtomicInteger(0);
        failedCount = new AtomicInteger(0);
        slotCounts = new int[12];
        status = 0;
        rootNode = new TreeNode2();
        targetName = "";
        items = new ArrayList<>();
        targetName = name;
        progress.set(status);
        Arrays.fill(slotCounts, status);
        source = context;
        options = pkg;
        lacksHandler = options == null || options.getHandler() == null;
        if (getGuardArray() == null) {
            setGuardArray(new String[1]);
        }
    }

    /**
     * Returns null, after a warning, when no loader reference is configured or it is incompatible
     * with the options; returns null without a warning when the header cannot be read.
     */
    @Override
    public Layer read(ByteSource stream) throws Exception {
        ClassLoaderRef target = config.classLoaderRef;
        if (target == null) {
            getListener().warn(strings[20]);
            return null;
        }
        if (!AppContext9.isCompatible(target, options)) {
            getListener().warn(strings[8]);
            return null;
        }
        long startMillis = System.currentTimeMillis();
        stream.available();
        // Per-read state is reset here, so counts and items from an earlier read on the same
        // loader are discarded; rootNode is not reset and keeps its earlier children.
        items = new ArrayList<>();
        processedCount.set(0);
        failedCount.set(0);
        PropertyMap typeCounts = new PropertyMap();
        // Ten accumulated timing slots; processEntry adds into slots 0 to 5.
        long[] counters = new long[10];
        PropertyMap headerMap = HeaderReader.read(stream, getListener());
        if (headerMap == null) {
            return null;
        }
        formatName = headerMap.getString(strings[7], null);
        boolean skipNameCheck = false;
        boolean useTargetName = false;
        boolean rawMode = false;
        // Each option line's first part, trimmed and lowercased, selects a flag; the block-name
        // option takes effect only when the line splits into exactly two parts.
        String format = (String) headerMap.get(strings[42]);
        if (format != null) {
            String[] lines = format.split("");
            int index = 0;
            while (index < lines.length) {
                String[] parts = lines[index].trim().split("");
                String key = parts[0].trim().toLowerCase();
                if (key.equals(strings[29])) {
                    skipNameCheck = true;
                } else if (key.equals(strings[11])) {
                    if (parts.length == 2) {
                        blockName = parts[1].trim();
                    }
                } else if (key.equals(strings[40])) {
                    useTargetName = true;
                } else if (key.equals(strings[13])) {
                    rawMode = true;
                    getListener().info(strings[43]);
                }
                index++;
            }
        }
        // useHeaderTitle is true when the header's title differs from targetName, ignoring case
        // and surrounding spaces. Unless skipNameCheck is set, the header must carry that title,
        // or toLowerCase is called on null.
        boolean useHeaderTitle;
        if (skipNameCheck) {
            useHeaderTitle = false;
        } else {
            String header4 = (String) headerMap.get(strings[4]);
            useHeaderTitle = header4.toLowerCase().trim().equals(targetName.toLowerCase().trim()) ? false : true;
        }
        Layer parentL = config.parentLayer;
        boolean debug = config.debug;
        Color color = config.color;
        ExtraInfo extraInfo = config.extraInfo;
        Path snapshotPath = config.snapshotPath;
        File snapshotFile;
        if (snapshotPath != null) {
            snapshotFile = snapshotPath.toFile();
        } else {
            snapshotFile = null;
        }
        int limit = config.limit;
        boolean parallelEntries = config.parallel;
        File exportFile = config.exportFile;
        Path exportPath;
        if (exportFile != null) {
            exportPath = exportFile.toPath();
        } else {
            exportPath = null;
        }
        Counter counter = new Counter();
        Layer layer;
        if (!rawMode) {
            rootNode.setProperties(new PropertyMap());
            rootNode.setName(targetName);
            PropertyMap attrMap = rootNode.getProperties();
            attrMap.put(strings[31], headerMap);
            PropertyMap metaMap = new PropertyMap();
            metaMap.put(strings[30], headerMap.get(strings[18]));
            attrMap.put(strings[32], metaMap);
            // Stores the inverse, so this property is true when the names match or the check was
            // skipped.
            attrMap.put(strings[10], Boolean.valueOf(!useHeaderTitle));
            List<TreeNode2> firstPassNodes = new ArrayList<>();
            List<TreeNode2> rootLevelNodes = new ArrayList<>();
            Map<Integer, TreeNode2> indexToNode = new HashMap<>();
            // First pass: one index record per entry, each turned into a node keyed by its index;
            // records that come back null are skipped.
            int numEntries = stream.readInt();
            for (int i = 0; i < numEntries; i++) {
                PropertyMap indexEntry = Layer.readEntryInfo(stream, formatName, blockName);
                if (indexEntry != null) {
                    int indexVal = (Integer) indexEntry.get(strings[35]);
                    String nodeTitle = (String) indexEntry.get(strings[33]);
                    // Integer.MIN_VALUE marks a node with no parent; such nodes are logged as
                    // root-level.
                    int parentIndex = indexEntry.containsKey(strings[38]) ? ((Integer) indexEntry.get(strings[0])).intValue() : Integer.MIN_VALUE;
                    TreeNode2 tNode = new TreeNode2();
                    firstPassNodes.add(tNode);
                    tNode.setProperties(new PropertyMap());
                    PropertyMap nodeMap = tNode.getProperties();
                    nodeMap.put(strings[32], indexEntry);
                    // With useTargetName every node takes targetName instead of its own title.
                    tNode.setName(useTargetName ? targetName : nodeTitle);
                    // A duplicate index replaces the earlier node in the map, but both nodes stay
                    // in firstPassNodes and both are attached below.
                    indexToNode.put(indexVal, tNode);
                    if (parentIndex == Integer.MIN_VALUE) {
                        getListener().info(strings[9] + tNode.getName() + strings[41] + indexVal);
                        rootLevelNodes.add(tNode);
                    }
                }
            }
            // Attach each node to its parent, or to the root when it has none.
            for (TreeNode2 externalNode : firstPassNodes) {
                PropertyMap nodeAttrs = externalNode.getProperties();
                PropertyMap entryInfo = (PropertyMap) nodeAttrs.get(strings[32]);
                // Fails when the entry carries no id.
                ((Integer) entryInfo.get(strings[16])).intValue();
                // Parents are resolved in a second pass because a child may come before its parent
                // in the stream. For example, entry 5 naming parent 9 that is read later is found
                // only once the map is complete. A reference to an index that is not in the map
                // falls back to the root.
                int refIndex = entryInfo.containsKey(strings[0]) ? ((Integer) entryInfo.get(strings[0])).intValue() : Integer.MIN_VALUE;
                TreeNode2 sNode = refIndex != Integer.MIN_VALUE ? indexToNode.get(refIndex) : null;
                if (sNode != null) {
                    sNode.addChild(externalNode);
                } else {
                    rootNode.addChild(externalNode);
                }
            }
            PropertyMap builtMap = new PropertyMap();
            // Creates a layer for rootNode and every descendant, recording each node's layer and
            // loader in builtMap, which processEntry uses to route entries.
            layer = buildTree(parentL, rootNode, source, target, color, parallelEntries, debug, getListener(), builtMap);
            if (layer != null) {
                layer.attach(this);
            }
            results.put(strings[26], layer);
            rootNode.setLoaded(true);
            getListener().info(strings[36]);
            // A leading flag says whether an entry count follows. With a count, the loop runs
            // exactly that many times; without one, it runs until the stream reports no bytes
            // available.
            boolean counted = stream.readBoolean();
            int entryCount = counted ? stream.readInt() : 0;
            int remaining = entryCount;
            if (counted) {
                getListener().log(LogLevel.INFO, new Messages(strings[2], Integer.valueOf(entryCount)));
            }
            while (counted ? remaining-- > 0 : stream.available() > 0) {
                // The check runs before each entry, so with limit 100 the loop stops only after
                // 101 entries were accepted; failed entries do not raise the count, so more
                // entries may be read.
                if (processedCount.get() > limit) {
                    break;
                }
                advance(stream, counter, session, getListener());
                ActiveState state = processEntry(stream, formatName, blockName, exportPath, ray, extraInfo, snapshotFile,
                        config.resources, parallelEntries, debug, null, options, indexToNode, rootNode, builtMap,
                        getListener(), counters, typeCounts, processedCount, failedCount);
                // A null state means the item could not be read; invalid items or items of a
                // disallowed type still return a state, so the loop goes on past them.
                if (state == null) {
                    break;
                }
            }
            getListener().log(LogLevel.INFO, new Messages(strings[12], processedCount));
            // typeCounts maps each entry type number to how many entries of that type were
            // accepted.
            Iterator<?> typeIterator = typeCounts.entrySet().iterator();
            while (typeIterator.hasNext()) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) typeIterator.next();
                int type = (Integer) entry.getKey();
                int typeCount = (Integer) entry.getValue();
                getListener().log(LogLevel.INFO, new Messages(strings[49], ActiveState.typeName(type), Integer.valueOf(typeCount)));
            }
            getListener().log(LogLevel.INFO, new Messages(strings[3], Integer.valueOf(getFailedCount())));
            long elapsedSeconds = (System.currentTimeMillis() - startMillis) / 1000L;
            long seconds = elapsedSeconds - 60L * (elapsedSeconds / 60L);
        } else {
            // Raw mode requires two leading UTF strings that match expected values, ignoring case;
            // any mismatch returns null before anything is attached.
            String version = stream.readUTF();
            if (!strings[21].equalsIgnoreCase(version)) {
                return null;
            }
            String entrySpec = stream.readUTF();
            if (!strings[14].equalsIgnoreCase(entrySpec)) {
                return null;
            }
            // In raw mode the parent layer is attached to this loader, whereas tree mode attaches
            // the newly built layer.
            if (parentL != null) {
                parentL.attach(this);
            }
            layer = Layer.readRaw(stream, formatName, blockName, parentL, useTargetName ? targetName : null, rootNode.getTag(),
                    color, target, parallelEntries, debug, skipNameCheck, exportPath, ray, extraInfo, snapshotFile,
                    config.resources, getListener(), session, counters, typeCounts, processedCount, failedCount, counter);
            results.put(strings[24], layer);
        }
        EntryType entryType = EntryType.of(target.getLayer());
        PackageBase layerPackage = layer.getPackage();
        // Export info is produced only when an export file is configured and records the format,
        // the header names and whether raw mode was used.
        if (exportFile != null) {
            exportInfo = Converter.convert(exportFile.toPath(), entryType, layerPackage);
            exportInfo.format = DataFormat.MSZ.toString();
            exportInfo.formatName = formatName;
            exportInfo.blockName = blockName;
            exportInfo.raw = rawMode;
        }
        return layer;
    }

    /**
     * Returns null when reading throws, which is passed to the handler without counting a failure,
     * or when no item is produced, which counts one failure. An invalid item counts a failure and
     * is returned without being stored. An item whose type is not in AppContext7.allowedTypes is
     * returned without being stored or counted. Only the remaining items are counted as processed
     * and added to a layer or passed to the package handler.
     */
    @Nullable
    public static ActiveState processEntry(ByteSource stream, String formatName, String blockName, @Nullable Path path, Ray3 ray,
                                           ExtraInfo extraInfo, File file,
                                           @Nullable Map<String, List<ZipResource>> resources, boolean parallel, boolean debug,
                                           ClassLoaderRef loaderRef, PackageBase pkg, Map<Integer, TreeNode2> byIndexMapping,
                                           TreeNode2 rootNode, PropertyMap parentMap, @NotNull ActionRecord exceptionHandler,
                                           long[] timings, PropertyMap countersMap, @NotNull AtomicInteger processedCount,
                                           @NotNull AtomicInteger failedCount) {
        long startTimeProcess = System.nanoTime();
        // Combined with the factor of ten below, a debug line is written at every 10,000th
        // processed entry.
        final int LOG_THRESHOLD = 1000;
        ActiveState state;
        try {
            state = ItemFactory.read(stream, pkg, formatName, blockName, path);
        } catch (Exception e) {
            exceptionHandler.error(e);
            return null;
        }
        if (state == null) {
            exceptionHandler.log(LogLevel.ERROR, strings[6]);
            failedCount.incrementAndGet();
            return null;
        }
        if (!state.isValid()) {
            exceptionHandler.log(new Messages(strings[1], state.toString()));
            failedCount.incrementAndGet();
            return state;
        }
        if (AppContext7.allowedTypes != null && !AppContext7.allowedTypes.contains(state.getType())) {
            exceptionHandler.log(new Messages(strings[25], Integer.valueOf(state.getType()), state));
            return state;
        }
        // Slot 0 covers only reads that produced a valid, allowed item, since the earlier returns
        // skip this step.
        long durationProcess = System.nanoTime() - startTimeProcess;
        if (timings != null) {
            timings[0] += durationProcess;
        }

        long startTimeInfo = System.nanoTime();
        if (ray != null) {
            state.apply(ray);
        }
        long durationInfo = System.nanoTime() - startTimeInfo;
        if (timings != null) {
            timings[1] += durationInfo;
        }

        long tempTime = System.nanoTime();
        ClassLoaderRef activeLoader;
        Layer targetLayer;
        // A supplied loader reference bypasses the tree lookup; read passes null here, so entries
        // it streams are always routed through the tree.
        if (loaderRef != null) {
            activeLoader = loaderRef;
            targetLayer = activeLoader.getLayer();
        } else {
            // The entry's parent index is narrowed to int and looked up in the index map. An
            // unknown parent falls back to the root, or to the root's first child when the root
            // carries the strings[10] property and has children. read always sets that property in
            // tree mode, whatever its value.
            TreeNode2 tree = byIndexMapping.get((int) state.getParentIndex());
            if (tree == null) {
                tree = rootNode;
                PropertyMap rootTreeMap = rootNode.getProperties();
                if (rootTreeMap != null && rootTreeMap.containsKey(strings[10]) && rootNode.hasChildren()) {
                    tree = rootNode.getChild(0);
                }
            }
            long durationTree = System.nanoTime() - tempTime;
            if (timings != null) {
                timings[2] += durationTree;
            }
            long lookupTime = System.nanoTime();
            // Fetches the layer and loader that buildTree stored for this node.
            targetLayer = (Layer) parentMap.get(tree);
            activeLoader = (ClassLoaderRef) parentMap.getSecond(tree);
            durationTree = System.nanoTime() - lookupTime;
            if (timings != null) {
                timings[3] += durationTree;
            }
            tempTime = System.nanoTime();
            PropertyMap treeMap = tree.getProperties();
            String archiveAttr = treeMap.getString(strings[27], "");
            String archiveCharset = tree.getProperties().getString(strings[44], "");
            // When the node carries the strings[27] value, it is combined with the entry's name
            // and set on the entry; a node charset from strings[44] is copied over the same way.
            if (!CollectionUtils.isEmpty(archiveAttr)) {
                state.setProperty(strings[34], (Object) (archiveAttr + "" + state.getName()), false);
            }
            if (!CollectionUtils.isEmpty(archiveCharset)) {
                state.setProperty(strings[47], (Object) archiveCharset, false);
            }
        }
        if (timings != null) {
            timings[4] += System.nanoTime() - tempTime;
        }

        tempTime = System.nanoTime();
        int entryId = (int) state.getId();
        // The count rises before the entry is handed off, so it includes entries whose add or
        // handler call then fails.
        processedCount.incrementAndGet();
        // The package handler is used only in parallel mode with a handler present; in every other
        // case the entry is added straight to the target layer.
        if (parallel && pkg != null && pkg.getHandler() != null) {
            pkg.getHandler().handle(state, activeLoader, extraInfo, debug, entryId, file, resources);
        } else {
            targetLayer.add(state);
        }
        state.finish();
        durationInfo = System.nanoTime() - tempTime;
        if (timings != null) {
            timings[5] += durationInfo;
        }
        // Per-type tally: for example, the third accepted entry of type 4 stores 3 under key 4.
        if (countersMap != null) {
            int currentCount = countersMap.getInt(Integer.valueOf(state.getType()), 0);
            countersMap.put(Integer.valueOf(state.getType()), Integer.valueOf(currentCount + 1));
        }
        if (processedCount.get() % (LOG_THRESHOLD * 10) == 0) {
            Log.LOGGER.debug(strings[46] + processedCount.get());
        }
        return state;
    }

    @Override
    public void read(InputStreamReader reader) throws Exception {
    }

    /**
     * Depth-first: creates a loader reference and layer for the node under parentRef, records them
     * in current, then recurses into each child with the new reference as its parent. Children get
     * a null layer argument, so only the top call passes one in. Returns null when the node or
     * parentRef is null.
     */
    public static Layer buildTree(Layer layer, TreeNode2 node, AppContext7 appContext,
                                  ClassLoaderRef parentRef, Color color, boolean paged, boolean debug,
                                  @NotNull ActionRecord exceptionHandler, PropertyMap current) {
        if (node == null || parentRef == null) {
            return null;
        }
        // In flatten mode a chain of single-child nodes collapses to the first node with no child
        // or several children; the skipped nodes get no layer and no entry in current.
        boolean isFlatten = node.getProperties().getBoolean(strings[48], false);
        boolean hasOnlyChild = node.hasOnlyChild();
        // In flatten mode a node with a single child is replaced by that child.
        if (isFlatten && hasOnlyChild) {
            return buildTree(layer, (TreeNode2) node.getChildren().get(0), appContext, parentRef, color, paged, debug, exceptionHandler, current);
        }
        // For a root with exactly one child, a path is built from the child's folder base path
        // (when present) plus a fixed suffix and written back into that folder metadata; nothing
        // is stored if the child has no folder metadata.
        if (hasOnlyChild && node.getParent() == null) {
            PropertyMap childProps = ((TreeNode2) node.getChildren().get(0)).getProperties();
            PropertyMap folderMeta = (PropertyMap) childProps.get(strings[50]);
            String basePath = folderMeta != null ? (String) folderMeta.get(strings[23]) : null;
            Attributes2 attr = new Attributes2();
            if (basePath != null) {
                attr.setValue(basePath);
            }
            attr.append(strings[22]);
            if (folderMeta != null) {
                folderMeta.put((Object) strings[45], (Object) attr.getValue());
            }
        }
        ClassLoaderRef folderRef = ClassLoaderRef.create(layer, (PropertyMap) node.getProperties().get(strings[32]), appContext,
                node.getName(), node.getTag(), color, parentRef, paged, debug);
        Layer resultLayer = folderRef.getLayer();
        current.put(node, resultLayer, folderRef);
        if (node.getChildren() != null) {
            Iterator<?> children = node.getChildren().iterator();
            while (children.hasNext()) {
                TreeNode2 childNode = (TreeNode2) children.next();
                buildTree(null, childNode, appContext, folderRef, color, paged, debug, exceptionHandler, current);
            }
        }
        return resultLayer;
    }

    /**
     * Finds the first path segment equal to the marker, takes the next segment as the group name
     * and the rest as the subpath. For example, with marker M, entry a/M/g/x/y.bin goes to group g
     * with subpath x/y.bin. Entries with no marker, or with the marker as the last or
     * second-to-last segment, are skipped.
     */
    public static Map<String, List<ZipResource>> indexZip(@NotNull File zipFile) {
        if (zipFile == null) return null;
        // The map is created only when the first matching entry appears, so null is returned for a
        // null file, an archive that could not be opened, or one with no matching entries.
        Map<String, List<ZipResource>> zipMap = null;
        ZipFile zf = FileUtils2.openZip(zipFile);
        if (zf == null) return null;
        Enumeration<? extends ZipEntry> entries = zf.entries();
        while (entries.hasMoreElements()) {
            ZipEntry ze = entries.nextElement();
            Path entryPath = Paths.get(ze.getName());
            String zipName = null;
            int startIndex = -1;
            for (int i = 0; i < entryPath.getNameCount(); i++) {
                String segment = entryPath.getName(i).toString();
                if (segment.equals(strings[37])) {
                    if (i < entryPath.getNameCount() - 1) {
                        zipName = entryPath.getName(i + 1).toString();
                    }
                    startIndex = i + 2;
                    break;
                }
            }
            if (startIndex == -1 || zipName == null || startIndex >= entryPath.getNameCount()) {
                continue;
            }
            Path subPath = entryPath.subpath(startIndex, entryPath.getNameCount());
            List<ZipResource> entryList = zipMap == null ? null : zipMap.get(zipName);
            if (entryList == null) {
                if (zipMap == null) {
                    zipMap = new HashMap<String, List<ZipResource>>();
                }
                entryList = new ArrayList<ZipResource>();
                zipMap.put(zipName, entryList);
            }
            entryList.add(new ZipResource(ze, subPath));
        }
        // A failure to close is logged and the collected map is still returned.
        try {
            zf.close();
        } catch (IOException e) {
            Log.LOGGER.error(strings[5]);
            Log.LOGGER.error(Log.stackTrace(e));
        }
        return zipMap;
    }

    /**
     * Static, so the array is shared by every instance and replaced for all of them.
     */
    public static void setGuardArray(String[] array) {
        guardArray = array;
    }

    public static String[] getGuardArray() {
        return guardArray;
    }

    private static String[] guardArray;

    /**
     * Shared pool of keys and messages indexed by number throughout the class; fixed at class
     * load.
     */
    private static final String[] strings;

    // Decodes the string pool.
    static {
        String[] pool = new String[51];
        int count = 0;
        String[] guard = new String[1];
        String encoded = "";
        int encodedLength = ""
                .length();
        // The guard array is set at class load, so it is already non-null when the first
        // constructor checks it.
        setGuardArray(guard);
        char segmentLength = '\t';
        int position = -1;
        if (encoded.isEmpty()) {
            java.util.Arrays.fill(pool, "");
        } else
        outer:
        while (true) {
            int key = 62;
            position++;
            String segment = encoded.substring(position, position + segmentLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = segment.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int seed = key;
                int checkDone;
                if (charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        if (limit <= index) {
                            // Each finished segment is interned and stored in the next pool slot,
                            // with count advancing by one.
                            String value = new String(buffer).intern();
                            switch (currentMode) {
                                case 0: {
                                    pool[count++] = value;
                                    if ((position += segmentLength) < encodedLength) {
                                        segmentLength = encoded.charAt(position);
                                        break;
                                    }
                                    break outer;
                                }
                                default:
                                    pool[count++] = value;
                                    if ((position += segmentLength) < encodedLength) {
                                        segmentLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    segmentLength = '&';
                                    position = -1;
                                    break;
                            }
                            key = 11;
                            position++;
                            segment = encoded.substring(position, position + segmentLength);
                            mode = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int xorKey = seed;
                    char[] target = buffer;
                    int at = index;
                    while (true) {
                        char original = target[at];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 108;
                                break;
                            case 1:
                                salt = 11;
                                break;
                            case 2:
                                salt = 59;
                                break;
                            case 3:
                                salt = 121;
                                break;
                            case 4:
                                salt = 119;
                                break;
                            case 5:
                                salt = 44;
                                break;
                            default:
                                salt = 48;
                                break;
                        }
                        target[at] = (char) (original ^ (xorKey ^ salt));
                        index++;
                        if (seed != 0) {
                            checkDone = 1;
                            break;
                        }
                        xorKey = seed;
                        target = buffer;
                        at = seed;
                    }
                }
            }
        }
        // The pool is published and the public constants are taken from it only after filling
        // ends, because the final fields can be assigned only once.
        strings = pool;
        PROPERTY_NAME = pool[17];
        PROPERTY_BLOCK = pool[39];
        PROPERTY_HEADER = pool[28];
        PROPERTY_INDEX = pool[15];
        PROPERTY_OPTION = pool[19];
    }
}
