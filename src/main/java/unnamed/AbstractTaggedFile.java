package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Ray3;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Base class for files made of tagged entries, optionally split into blocks.
 */
public abstract class AbstractTaggedFile<T> {

    private static final String[] STRINGS;

    // Decodes the packed message strings.
    static {
        String[] strings = new String[52];
        int next = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = ' ';
        int key = 19;
        boolean secondPart = false;
        int pos = -1;
        if (packed.isEmpty()) {
            java.util.Arrays.fill(strings, "");
        } else
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[next++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u001f';
            pos = -1;
            key = 23;
        }
        STRINGS = strings;
    }

    public long getMaxSize() {
        return MAX_SIZE;
    }

    public static final long MAX_SIZE = 1L << 31;

    public static int getMagic() {
        return MAGIC;
    }

    public static final int MAGIC = 1297305345;

    public static final float TOLERANCE = .002f;

    public float getTolerance() {
        return TOLERANCE;
    }

    public byte getMagicByte() {
        return (byte) (getMagic() & 0xFF);
    }

    public String describeHeader() {
        return String.format(STRINGS[7], getMagicByte(), getTolerance());
    }

    public String describeFull() {
        String header = describeHeader();
        return STRINGS[25] + header;
    }


    protected boolean open = true;

    public boolean isOpen() {
        return open;
    }

    public boolean isClosed() {
        return !isOpen();
    }

    private Path rootPath;

    /** @return the root directory of this file */
    public Path getRootPath() {
        return rootPath;
    }

    @Nullable
    protected File file;


    public long pendingLength = 0;
    protected int pendingValue = 0;
    public long startOffset = 0, endOffset = 0;
    protected List<Long> offsets;

    protected int index = -1;
    protected NameProvider namer;
    protected Layout layout = Layout.UNDEFINED;
    @NotNull
    public final Class<T> type;
    public short blockIndex = 0;
    public int blockCount;
    public DataInputStream input;
    public File currentFile;
    public int count;
    public int currentLength;
    @NotNull
    protected final TreeNode2 rootNode;
    @Deprecated
    public long position;
    /** Value of ALLNODE_HEAVY_DATA. */
    public long heavyDataSize;
    public long endPosition;
    public int marker = 0;

    public boolean hasIndexChecksum = false;

    protected long startTime = 0;
    protected long readTime = 0, writeTime = 0;
    /** Label written as the NAME tag. */
    protected String label = STRINGS[35];
    /** Elapsed milliseconds spent creating this. */
    protected long elapsedMillis = 0;
    protected Consumer<Float> progressListener = f -> {};
    private float progress = 0;

    /** Default date of 1970 "Unix epoch" */
    @NotNull
    protected Date date = new Date(0);


    protected AbstractTaggedFile(Class<T> type, boolean open, NameProvider namer) {
        this.type = type;
        this.open = open;
        this.namer = namer;
        rootNode = new TreeNode2(null, new TreeUtil());
        position = 0;
        heavyDataSize = 0;
        blockIndex = 0;
        input = null;
    }

    /**
     * Sets the root path of this tagged file when the path is a directory, and, if enabled,
     * resolves the file name from this root. Blank paths are skipped.
     *
     * @param resolveFile resolve the file name from the root path
     */
    public void openPath(Path path, boolean resolveFile) {
        if (CollectionUtils.isBlank(path)) {
            Log.LOGGER.debug(STRINGS[22]);
            return;
        }
        File pathFile = path.toFile();
        boolean setAsRoot = ConsoleSink.DIRECTORY.equals(ConsoleSink.typeOf(pathFile));
        if (setAsRoot) {
            rootPath = path;
            if (!resolveFile || namer == null) {
                return;
            }
            String name = getName();
            if (CollectionUtils.isEmpty(name)) {
                return;
            }
            File resolvedFile = path.resolve(name).toFile();
            setFile(resolvedFile, false);
            return;
        }
        setFile(pathFile, true);
    }

    public List<ImageItem> collectNodes() {
        List<ImageItem> items = new ArrayList<>();
        getTreeRoot().getChildren()
                .forEachNode(node -> {
                    if (node.getData() instanceof MetaNode) {
                        MetaNode nodeData = (MetaNode) node.getData();
                        items.add(nodeData.getItem());
                    }
                });
        return items;
    }

    public void loadNodes(List<ImageItem> items) {
        loadNodesChecked(items, true);
    }

    /**
     * Checks that every item is accepted.
     *
     * @param items            items to check
     * @param clearExistingAll if true, will remove existing locators first
     * @return true if all items are accepted
     */
    public boolean loadNodesChecked(List<ImageItem> items, boolean clearExistingAll) {
        if (clearExistingAll) {
            clearLocators();
        }
        for (ImageItem item : items) {
            boolean accepts1 = accepts(item.getVisitor());
            if (!accepts1) {
                return false;
            }
        }
        return true;
    }

    /** Removes LOCATOR entries from the tree and the data view. */
    public void clearLocators() {
        getTreeRoot().getChildren().removeTag(Tag.LOCATOR);
        getDataView().getChildren().removeTag(Tag.LOCATOR);
    }

    /** @return the file to be parsed */
    @Nullable
    public File getFile() {
        return file;
    }

    /**
     * Sets the file of this tagged file.
     *
     * @param resolveRoot if should derive the root path from the parent directory
     */
    public void setFile(@NotNull File f, boolean resolveRoot) {
        this.file = f;
        if (resolveRoot) {
            Path filePath = f.toPath();
            Path parentPath = filePath.getParent();
            openPath(parentPath, false);
        }
    }


    public long getStartOffset() {
        return startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }


    public List<Long> getOffsets() {
        return offsets;
    }


    public void resetOffsets() {
        if (offsets == null) {
            offsets = new ArrayList<>();
        } else {
            offsets.clear();
        }
        offsets.add(0L);
        blockIndex = 0;
    }

    public abstract boolean checkValid();

    public Range getBlockRange() {
        int left = getOffsets().get(2 * blockIndex).intValue();
        int right = getOffsets().get(2 * blockIndex + 2).intValue();
        return new Range(left, right);
    }

    /**
     * @param i block index
     * @return the offset stored for that block
     */
    public long getOffset(int i) {
        return getOffsets().get(2 * i + 1);
    }

    public NameProvider getNamer() {
        return namer;
    }

    public void setNamer(NameProvider namer) {
        this.namer = namer;
    }

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** Gets parse progress of this instance. */
    public float getProgress() {
        return progress;
    }

    /** Sets parse progress of this instance and notifies the listener. */
    public void setProgress(float progress) {
        this.progress = progress;
        this.progressListener.accept(progress);
    }

    @NotNull
    public NodeCollection getTreeRoot() {
        return TreeUtil.collectionOf(getRootNode());
    }


    @NotNull
    public DataNode getDataView() {
        return (DataNode) TreeUtil.findDataView(getRootNode()).getData();
    }


    @NotNull
    public TreeNode2 getRootNode() {
        return rootNode;
    }

    /**
     * Gets the table of contents, which may not exist yet.
     *
     * @return the TOC node, or null if it doesn't exist
     */
    @Nullable
    public TreeNode2 getTocNode() {
        return getRootNode()
                .find(Tag.TOC, TraversalMode.CHILD_DIRECT);
    }

    @NotNull
    public final TreeUtil getRootData() {
        return (TreeUtil) rootNode.getData();
    }

    /**
     * Updates the lap timer and returns its value.
     *
     * @return elapsed millis
     */
    public long updateElapsed() {
        elapsedMillis = System.currentTimeMillis() - startTime;
        return elapsedMillis;
    }

    public void setStartTime(long millis) {
        this.startTime = millis;
    }

    /** Sets timer to current millis. */
    public void startTimer() {
        this.startTime = System.currentTimeMillis();
    }

    /** @return seconds to read and parse this file. */
    public long measureReadTime() {
        setReadTime(DateUtils.toRoundedSeconds(startTime));
        return readTime;
    }

    /** @return seconds to write this file. */
    public long measureWriteTime() {
        setWriteTime(DateUtils.toRoundedSeconds(startTime));
        return writeTime;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long millis) {
        this.readTime = millis;
    }

    public long getWriteTime() {
        return writeTime;
    }

    public void setWriteTime(long millis) {
        this.writeTime = millis;
    }


    protected void copyFrom(AbstractTaggedFile<T> dest) {
        if (dest == null) {
            return;
        }
        this.startOffset = dest.startOffset;
        this.endOffset = dest.endOffset;
        setElapsedMillis(dest.getElapsedMillis());
        getRootNode().copyFrom(dest.getRootNode());
        readTime = dest.readTime;
        layout = dest.layout;
        setModifiedDate(dest.getModifiedDate());
    }

    public abstract File getBlockFile(final int index) throws IOException;

    public void setInput(DataInputStream input) {
        this.input = input;
        clearTree();
        endPosition = 0;
        count = 0;
        currentLength = 0;
        position = 0;
        heavyDataSize = 0;
    }

    public boolean nextBlock() throws IOException {
        closeInput();
        blockIndex++;
        return loadBlock(blockIndex);
    }

    public boolean loadBlock(short blockIndex) throws IOException {
        this.blockIndex = blockIndex;
        currentFile = getBlockFile(this.blockIndex);

        boolean pastLastBlock = blockIndex != 0 &&
                blockIndex >= blockCount;
        if (pastLastBlock) {
            Log.LOGGER.error(String.format(STRINGS[39],
                    currentFile, this.blockIndex + 1, blockCount));
            return false;
        }

        boolean readStats = writeFile(false, false);
        if (!readStats) {
            Log.LOGGER.error(STRINGS[41] + currentFile);
            return false;
        }

        heavyDataSize = getHeavyDataSize();
        if (!verifyBlock()) {
            return false;
        }
        readFile(currentFile);

        return true;
    }

    public void clearTree() {
        getRootNode().clear();
    }

    protected boolean verifyBlock() {
        return true;
    }

    public void closeInput() throws IOException {
        if (input != null) {
            input.close();
            input = null;
        }
    }

    public long getHeavyDataSize() {
        return getCount(Tag.ALLNODE_HEAVY_DATA);
    }

    public long getCount(Tag allNode) {
        return getRootNode().getLong(allNode);
    }

    public NodeInfo getNodeInfo(Tag tag) {
        return getRootNode().getInfo(tag);
    }

    /**
     * Runs {@link #writeFile(boolean, boolean)} on every block.
     *
     * @return true if every block succeeded
     */
    public boolean processAllBlocks(boolean writeChecksum) {
        boolean statsAsExpected = true;
        for (int i = 0; i < blockCount; i++) {
            try {
                currentFile = getBlockFile(i);
            } catch (IOException e) {
                Log.LOGGER.error(Log.describe(e));
            }
            boolean consistent = writeFile(false, writeChecksum);
            statsAsExpected = statsAsExpected && consistent;
        }
        return statsAsExpected;
    }


    /**
     * CRC32 check of the range between the CHECKSUM_BEGIN and CHECKSUM_END values.
     * Passes when neither value is set.
     *
     * @param write        if should write the computed checksum instead of comparing it
     * @param rawListFiles file to read the range from
     * @return expected match flag
     * @throws IOException file error
     */
    protected boolean verifyChecksum(boolean write, RandomAccessFile rawListFiles) throws IOException {
        long beginTagOffset = getCount(Tag.CHECKSUM_BEGIN);
        long endTagOffset = getCount(Tag.CHECKSUM_END);

        if (beginTagOffset < 0 && endTagOffset < 0) {
            Log.LOGGER.warn(STRINGS[44]);
            return true;
        } else if (beginTagOffset < 0 || endTagOffset < 0) {
            return false;
        }
        int createdSum = computeChecksum(rawListFiles,
                beginTagOffset,
                (endTagOffset - beginTagOffset));

        if (write) {
            rawListFiles.writeInt(createdSum);
            return true;
        }

        int previousSum = rawListFiles.readInt();
        if (previousSum != createdSum) {
            Log.LOGGER.error(STRINGS[31] +
                    beginTagOffset +
                    "" +
                    endTagOffset +
                    STRINGS[13] + previousSum +
                    STRINGS[47] + createdSum +
                    STRINGS[20]);
            return false;
        }
        return true;
    }

    /**
     * @param rawListFiles file to read
     * @param start  begin
     * @param length to process
     * @return CRC32 value
     */
    protected int computeChecksum(RandomAccessFile rawListFiles, long start, long length)
            throws IOException {
        Checksum sum = new CRC32();
        final int initialCount = (int) length;
        int nextByte = Math.min(2 << 10, initialCount);
        byte[] buffer = new byte[nextByte];
        rawListFiles.seek(start);
        int nget = initialCount;
        while (nget > 0) {
            rawListFiles.read(buffer, 0, nextByte);
            sum.update(buffer, 0, nextByte);
            nget -= nextByte;
            if (nget < nextByte) {
                nextByte = nget;
            }
        }
        return (int) sum.getValue();
    }

    /**
     * @param checksum if checksum writing is requested
     * @param active   open random-access file
     * @throws IOException file error
     */
    protected abstract long writeIndex(boolean checksum, RandomAccessFile active)
            throws IOException;

    protected int getHeaderSize() {
        return 0;
    }


    protected abstract int getFormatVersion();

    /**
     * Reads the nodes of the current block file and, when it has an index checksum,
     * verifies the checksum.
     *
     * @param checksum      if should open for writing and write a new checksum
     * @param convertIndent if should also call {@link #writeIndex(boolean, RandomAccessFile)}
     * @return success flag
     */
    public boolean writeFile(boolean checksum, boolean convertIndent) {
        try {
            readNodesFromFile(currentFile);
        } catch (IOException e) {
            Log.LOGGER.error(Log.describe(e));
            return false;
        }

        if (!hasIndexChecksum) {
            return true;
        }

        String mode = checksum ? STRINGS[36] : "";

        try (RandomAccessFile out =
                     new RandomAccessFile(currentFile, mode)) {

            if (checksum && convertIndent && writeIndex(checksum, out) >= 0) {
                return false;
            }

            boolean withinError = verifyChecksum(checksum, out);
            if (!withinError) {
                return false;
            }

            return checksum || !convertIndent || writeIndex(checksum, out) < 0;
        } catch (Exception ioe) {
            Log.LOGGER.error(Log.describe(ioe));
        }
        return false;
    }

    public boolean recordOffset() {
        Log.LOGGER.info(String.format(STRINGS[8], blockIndex, pendingValue, pendingLength));
        if (!CollectionUtils.isValid(pendingValue)) {
            Log.LOGGER.error(STRINGS[0] + this.pendingValue);
            return false;
        } else if (this.pendingLength < 0) {
            Log.LOGGER.error(STRINGS[24] + this.pendingLength);
            return false;
        }
        offsets.add(pendingLength);
        offsets.add((long) pendingValue);
        pendingLength = 0;
        blockIndex++;
        return true;
    }

    public long getCapacity() {
        return getMaxCapacity();
    }

    /**
     * @return reserve area in bytes
     */
    public long getReserve() {
        return 5 << 20;
    }

    /**
     * @param size size to add to the pending length
     * @return if the pending length plus size exceeds the capacity minus the reserve
     */
    public boolean canFit(long size) {
        return exceedsCapacity(pendingLength, size);
    }

    /**
     * @param inSize size to add to the offset
     * @return if offset plus size exceeds the capacity minus the reserve
     */
    public boolean exceedsCapacity(long offset, long inSize) {
        if (offset + inSize > getCapacity() - getReserve()) {
            return true;
        }
        return false;
    }


    public String getExportFileName() {
        return StringTable.INSTANCE.get(STRINGS[4]);
    }

    public boolean exportText() {
        String fileName = getExportFileName();
        boolean noError = true;
        Path destPath = getRootPath()
                .resolve(fileName);
        File destFile = destPath.toFile();
        Log.LOGGER.info(STRINGS[50] + destFile);

        try (PrintWriter outl = new PrintWriter(destFile)) {
            Log.LOGGER.info(STRINGS[21]);
            noError = printStats(outl, 0);

        } catch (Exception x) {
            Log.LOGGER.error(Log.describe(x));
            noError = false;
        }
        if (!noError) {
            Log.LOGGER.error(STRINGS[12] + destFile);
        } else {
            Log.LOGGER.info(STRINGS[33]);
        }
        return noError;
    }

    public boolean printStats(PrintWriter output, int detailLevel) {
        String data = CollectionUtils.statsHeader();
        output.println(STRINGS[23] + data);
        String formatReadTime = DateUtils.formatMillis(getReadTime() * 1_000L);
        output.println(STRINGS[42] + formatReadTime);
        String formatWriteTime = DateUtils.formatMillis(getWriteTime() * 1_000L);
        output.println(STRINGS[28] + formatWriteTime);
        int locators = (int) getRootNode().count(Tag.LOCATOR, false);
        if (locators > 0) {
            long evenSize = getRootNode().countMatching(
                    node -> {
                        MetaNode data1 = node.dataAs(MetaNode.class);
                        if (data1 == null) return false;
                        ImageItem iItem = data1.getItem();
                        return iItem.isMarked();
                    },
                    false);
            output.println(STRINGS[29] + evenSize + STRINGS[49] + (locators - evenSize) +
                    STRINGS[32] + locators);
        }
        output.println(STRINGS[26] + blockCount);
        output.println(STRINGS[15] + startOffset);
        output.println(STRINGS[48] + endOffset);
        return true;
    }

    public abstract T getData();

    public abstract void setData(T data);

    protected boolean isDataEmpty() {
        return getData() == null;
    }

    protected void writeHeader(DataOutputStream out, int version) throws IOException {
        out.writeInt(getMagic());
        out.writeInt(version);
        position += 8L;
    }

    protected int readHeader(DataInputStream input) throws IOException {
        int version = 0;
        // pre-checks a magic value which frames the data
        int magic = input.readInt();
        if (magic != getMagic()) {
            throw new IOException(STRINGS[45] + getMagic() +
                    STRINGS[11] + magic);
        } else {
            version = input.readInt();
            position += 8L;
        }
        return version;
    }

    /** Writes the tag code. */
    public static void writeTag(DataOutputStream out, @NotNull Tag id) throws IOException {
        out.writeShort(id.getCode());
    }

    /**
     * Reads the next tag code.
     *
     * @param input stream
     * @return tag value
     * @throws IOException read error
     */
    public static Tag readTag(DataInputStream input) throws IOException {
        short idv = input.readShort();
        return Tag.fromCode(idv);
    }

    /**
     * Reads a tag and its size and records its range in the root node.
     *
     * @param indexMode if true, skip the content bytes
     * @return if read successful
     * @throws IOException file error
     */
    protected boolean readNode(DataInputStream input, boolean indexMode) throws IOException {
        Tag tag = readTag(input);

        if (tag == Tag.UNDEFINED) {
            Log.LOGGER.error(STRINGS[17]);

            String msg = STRINGS[27] + getRootNode();
            Log.LOGGER.error(msg);
        }
        int size = input.readInt();
        position += 6L; // start of content (excluding start tag)
        long end = position + size;

        TagRange range = new TagRange(tag, position, end);
        getRootNode().addRange(range);

        if (indexMode) {
            skipBytes(input, size);
            position = end;
        }
        endPosition = end;

        return true;
    }


    /**
     * Seeks the tag, returning as soon as it is found.
     *
     * @param tag to find
     * @return the found tag
     * @throws IOException if the tag was not found, or on read error
     */
    protected Tag seekTag(ByteSource input, Tag tag) throws IOException {
        return seekTags(input, false, tag);
    }


    protected Tag seekAnyTag(ByteSource input, Tag... tags) throws IOException {
        return seekTags(input, true, tags);
    }

    /**
     * Reads entries up to the end position, handling the sought tags and skipping the others.
     *
     * @param input     stream to read
     * @param anyPrefer if false, return at the first sought tag; if true, read the values of all sought tags
     * @param tags      tags to seek
     * @return the last tag read
     * @throws IOException file error, or if no sought tag was found
     */
    protected Tag seekTags(ByteSource input, boolean anyPrefer, Tag... tags) throws IOException {
        Tag intro = null;
        List<Tag> found = new ArrayList<>(tags.length);
        while (this.input != null && position < endPosition) {
            intro = readTag(input);
            currentLength = Tag.readSize(input);
            position += 6L; // start of content, inclusive
            boolean isOK = false;
            for (Tag tag1 : tags) {
                if (intro == tag1) {
                    found.add(intro);
                    isOK = true;
                    if (!anyPrefer) {
                        return intro;
                    }
                    boolean okVal = readValue(input, tag1);
                    if (!okVal) {
                        throw new IOException(STRINGS[18] + tag1);
                    }
                    break;
                }
            }
            if (!isOK) {
                skipBytes(input, currentLength);
            }
            position += currentLength;
        }

        if (found.isEmpty()) {
            String seekStr = Arrays.toString(tags);
            throw new IOException(STRINGS[9] + seekStr);
        } else if (found.size() > tags.length) {
            String foundStr = found.toString();
            String seekStr = Arrays.toString(tags);
            Log.LOGGER.error(String.format(STRINGS[5], foundStr, seekStr));
        }

        return intro;
    }

    /**
     * Skips bytes, repeating while the stream skips fewer than requested.
     *
     * @param input     source
     * @param nextBytes to skip
     * @throws IOException read error
     */
    public static void skipBytes(DataInputStream input, int nextBytes) throws IOException {
        while (nextBytes > 0) {
            int skip = (int) input.skip(nextBytes);
            if (skip <= 0) {
                Log.LOGGER.error(STRINGS[1]);
                return;
            } else {
                nextBytes -= skip;
            }
        }
    }

    /**
     * Writes each tag as a node.
     *
     * @param output stream
     * @param ids    tags to write
     */
    protected void writeTags(DataOutputStream output, Tag... ids) throws IOException {
        for (Tag id : ids) {
            writeNode(output, id);
        }
    }


    /**
     * Writes the tag and its value, and records its range in the root node.
     *
     * @param output streaming output
     * @param id     id to write
     * @throws IOException io
     */
    protected void writeNode(DataOutputStream output, Tag id) throws IOException {
        writeTag(output, id);
        position += 6L;
        long startPosition = position;
        position += writeValue(output, id);
        if (position != output.size()) {
            Log.LOGGER.error(id +
                    STRINGS[43] + position +
                    STRINGS[6] + output.size());
        }
        TagRange node = new TagRange(id, startPosition, position);
        getRootNode().addRange(node);

        endPosition = position;
    }


    /**
     * Writes the size and value of the known tags.
     *
     * @param out open stream after the tag has been written
     * @param tag id
     * @return size of the value
     * @throws IOException write error
     */
    protected long writeValue(DataOutputStream out, Tag tag) throws IOException {
        long valueDataSize = 0;

        switch (tag) {
            case CHECKSUM_BEGIN:
                Tag.writeSize(out, 0L);
                break;
            case CHECKSUM_END:
                valueDataSize = writeLongField(out, marker, Integer.BYTES);
                break;
            case NUM_POINTS_GLOBAL:
                valueDataSize = writeLongField(out, getEndOffset(), Long.BYTES);
                break;
            case FILE_IND_COUNT:
                valueDataSize = 4;
                Tag.writeSize(out, valueDataSize);
                out.writeShort(blockIndex);
                out.writeShort(blockCount);
                break;
            case NUM_NODES_GLOBAL:
                valueDataSize = writeLongField(out, getStartOffset(), Integer.BYTES);
                break;
            case NAME:
                valueDataSize = writeNamedString(out, getLabel());
                break;
            case DATE_CREATED:
                valueDataSize = writeLongField(out,
                        getDate().getTime(), Long.BYTES);
                break;
            case ELAPSED_CREATED:
                valueDataSize = writeLongField(out, getElapsedMillis(), Long.BYTES);
                break;
            case DATE_SURVEY:
                valueDataSize = writeLongField(out,
                        getModifiedDate().getTime(), Long.BYTES);
                break;
            case TRANSFORMATION:
                valueDataSize = writeRawData(out, getRawData());
                break;
            case ALLNODE_INDEX:
                valueDataSize = writeBody(out, false);
                break;
            case ALLNODE_INDEX_CHECKSUM:
                valueDataSize = writeBody(out, true);
                break;
            case ALLNODE_HEAVY_DATA:
                valueDataSize = writeContent(out);
                break;
            default:
                break;
        }
        return valueDataSize;
    }

    /** Gets the value written as TRANSFORMATION. */
    protected abstract Ray3 getRawData();

    /** Sets the value read from TRANSFORMATION. */
    protected abstract void setRawData(Ray3 stored);

    public long getElapsedMillis() {
        return elapsedMillis;
    }

    @NotNull
    public Date getDate() {
        return date;
    }

    public abstract Date getModifiedDate();

    public abstract boolean setModifiedDate(Date value);

    protected void setDate(Date daterecord) {
        if (daterecord != null) {
            date = daterecord;
        }
    }

    protected void setElapsedMillis(long millis) {
        elapsedMillis = millis;
    }

    /** Default value handler; index tags go to {@link #readEntry(ByteSource, Tag, int)}. */
    protected boolean readValue(ByteSource input, Tag tag) throws IOException {
        count = 0;
        switch (tag) {
            case UNDEFINED:
            case IGNORE:
                skipBytes(input, currentLength);
                Log.LOGGER.warn(STRINGS[16]);
                return true;
            case CHECKSUM_BEGIN:
                return true;
            case CHECKSUM_END:
                marker = (int) Tag.readLong(input, currentLength);
                return true;
            case NUM_POINTS_GLOBAL:
                endOffset = (int) Tag.readLong(input, currentLength);
                return true;
            case FILE_IND_COUNT:
                readBlockHeader(input);
                return true;
            case NUM_NODES_GLOBAL:
                startOffset = (int) Tag.readLong(input, currentLength);
                return true;
            case NAME:
                setLabel(Tag.readString(input));
                return true;
            case DATE_CREATED:
                setDate(new Date(Tag.readLong(input, currentLength)));
                return true;
            case ELAPSED_CREATED:
                setElapsedMillis(Tag.readLong(input, currentLength));
                return true;
            case DATE_SURVEY:
                setModifiedDate(new Date(Tag.readLong(input, 8)));
                return true;
            case TRANSFORMATION:
                setRawData(Encoder.read(input));
                return true;
            case ALLNODE_HEAVY_DATA:
            case SMALLNODE_DATA:
                Log.LOGGER.error(tag + STRINGS[37]);
                skipBytes(input, currentLength);
                return true;
            case ALLNODE_INDEX:
            case SMALLNODE_INDEX:
            case ALLNODE_INDEX_CHECKSUM:
                return readEntry(input, tag, currentLength);
            default:
                return false;
        }
    }


    /**
     * Subclasses process the index entries.
     *
     * @param input      stream
     * @param idv        tag
     * @param dataLength content size
     * @throws IOException read error
     */
    protected abstract boolean readEntry(ByteSource input, Tag idv, int dataLength)
            throws IOException;

    /**
     * Writes the size, then the value.
     *
     * @param output stream
     * @param value  long
     * @param size   number of bytes value occupies.
     * @return size written
     */
    protected static int writeLongField(DataOutputStream output, long value, int size) throws IOException {
        Tag.writeSize(output, size);
        return Tag.writeLong(output, value, size);
    }

    protected static int writeDoubleField(DataOutputStream output, double value, int size)
            throws IOException {
        Tag.writeSize(output, size);
        return Tag.writeDouble(output, value, size);
    }

    /**
     * Writes a size for at most 255 characters, then the string.
     *
     * @param output stream
     * @param value  text
     * @return size written
     * @throws IOException write error
     */
    @Deprecated
    protected static int writeString(DataOutputStream output, String value)
            throws IOException {
        int nameSize = value.length() > 255 ? 255 : value.length();
        long blockSize = 2 * nameSize + 1L;
        Tag.writeSize(output, blockSize);
        return Tag.writeString(output, value);
    }

    /**
     * Writes a string together with its size.
     *
     * @param value text
     * @return size written
     * @throws IOException write error
     */
    protected static int writeNamedString(DataOutputStream output, String value)
            throws IOException {
        return Tag.writeSizedString(output, value, true);
    }


    protected static int writeRawData(DataOutputStream output, Ray3 pt)
            throws IOException {
        Tag.writeSize(output, 128L);
        return Encoder.write(output, pt);
    }


    /**
     * Reads the block index and block count of the current block.
     *
     * @param input source
     * @throws IOException read error, or block index past the last block
     */
    protected void readBlockHeader(DataInputStream input)
            throws IOException {

        short blockIndex = input.readShort();
        short blockCount = input.readShort();
        if (this.blockIndex != blockIndex) {
            Log.LOGGER.error(STRINGS[51]
                    + this.blockIndex
                    + STRINGS[38]
                    + blockIndex);
        }
        if (this.blockCount <= 0) {
            Log.LOGGER.info(STRINGS[34]
                    + blockCount
                    + STRINGS[10]);
            this.blockCount = blockCount;
        }
        if (layout == Layout.SIZE_LIMIT && this.blockIndex >= this.blockCount) {
            String msg = STRINGS[19]
                    + this.blockIndex
                    + ""
                    + (this.blockCount - 1)
                    + STRINGS[30];
            Log.LOGGER.error(msg);
            throw new IOException(msg);
        }
    }

    protected abstract long writeBody(
            DataOutputStream output, boolean includeSourceList)
            throws IOException;

    protected abstract long writeContent(DataOutputStream outputstream) throws IOException;


    /**
     * @param output  stream to write to
     * @param updater progress listener
     * @return size written
     * @throws IOException write error
     */
    public abstract long writeTo(DataOutputStream output, Consumer<Float> updater)
            throws IOException;


    public long writeToFile(RandomAccessFile output, Consumer<Float> updater)
            throws IOException {
        return writeTo(CollectionUtils.toDataOutput(output), updater);
    }

    public long writeToStream(OutputStream output, Consumer<Float> updater)
            throws IOException {
        return writeTo(CollectionUtils.toDataOutput(output), updater);
    }

    public long writeToBuffer(ByteBuffer output, Consumer<Float> updater)
            throws IOException {
        return writeTo(CollectionUtils.toDataOutput(output), updater);
    }

    public long writeToBytes(byte[] output, Consumer<Float> updater)
            throws IOException {
        return writeTo(CollectionUtils.toDataOutput(output), updater);
    }


    public void readFrom(ByteSource input) throws IOException {
        this.input = input;
        position = 0;
        switch (layout) {

            case SIZE_LIMIT:
                readIndex(input);
                break;

            case FLAT:
                readData(input);
                break;

            default:
                Log.LOGGER.error(STRINGS[46]);
        }
    }

    /**
     * @param file from which to read
     * @throws IOException file error
     */
    public void readFile(File file) throws IOException {
        readFrom(CollectionUtils.toDataInput(file));
    }

    /**
     * Reads the header and seeks the index tag.
     *
     * @param input stream
     * @throws IOException read error, or index not found
     */
    protected void readIndex(ByteSource input) throws IOException {
        int size = readHeader((DataInputStream) input);
        if (size <= 0) {
            throw new IOException(STRINGS[40] + size);
        }
        if (isDataEmpty()) {
            Tag indexTag = Tag.INDEX_TAG;
            seekTag(input, indexTag);
            closeInput();
            return;
        }
        Tag rangeCheckTag;
        if (getRootNode()
                .contains(Tag.ALLNODE_INDEX_CHECKSUM, TraversalMode.DFS)) {

            hasIndexChecksum = true;
            rangeCheckTag = Tag.ALLNODE_INDEX_CHECKSUM;
        } else {
            rangeCheckTag = Tag.ALLNODE_INDEX;
        }
        Tag tagV = seekTag(input, rangeCheckTag);
        if (tagV == null) {
            throw new IOException(STRINGS[14] + rangeCheckTag);
        }
    }

    protected abstract void readData(ByteSource input) throws IOException;


    /**
     * @return upper limit on file size
     */
    protected static long getMaxCapacity() {
        return MAX_SIZE;
    }

    public abstract <C extends BufferSizer> Class<C> getNodeClass();

    public String getName() {
        return namer.baseName();
    }

    public String getNameAt(int limit) {
        return namer.nameAt(limit);
    }

    public ConsoleSink getNameEncoding() {
        return namer.fileType();
    }


    public abstract boolean parseStream(DataInputStream input) throws IOException;

    public boolean parseBytes(byte[] bytes) throws IOException {
        return parseStream(CollectionUtils.toDataInput(bytes));
    }

    public boolean parseBuffer(ByteBuffer bytes) throws IOException {
        return parseStream(CollectionUtils.toDataInput(bytes));
    }

    /**
     * Reads the header and then every node.
     *
     * @param input open stream
     * @return false on parse error
     */
    protected boolean readNodes(DataInputStream input) throws IOException {
        setInput(input);
        int version = readHeader(input);
        for (int i = 0; i < version; i++) {
            boolean more = i != version - 1;
            if (!readNode(input, more)) {
                return false;
            }
        }
        closeInput();
        return true;
    }

    protected boolean readNodesBuffer(ByteBuffer output) throws IOException {
        return readNodes(CollectionUtils.toDataInput(output));
    }

    protected boolean readNodesBytes(byte[] bytes) throws IOException {
        return readNodes(CollectionUtils.toDataInput(bytes));
    }


    protected boolean readNodesStream(InputStream foutput) throws IOException {
        return readNodes(CollectionUtils.toDataInput(foutput));
    }

    protected boolean readNodesFile(FileInputStream foutput) throws IOException {
        return readNodes(CollectionUtils.toDataInput(foutput));
    }

    public boolean readNodesFromFile(File foutput) throws IOException {
        return readNodes(CollectionUtils.toDataInput(foutput));
    }

    protected boolean readNodesAt(long sizeData) throws IOException {
        try (FileInputStream stream = new FileInputStream(currentFile)) {
            if (stream.skip(sizeData) == sizeData) {
                return readNodesStream(new BufferedInputStream(stream));
            } else {
                Log.LOGGER.error(STRINGS[2] + getFile()
                        + STRINGS[3] + sizeData);
                return false;
            }
        }
    }

    /** Sets a callback that is updated on parse progress. */
    public void setProgressListener(@Nullable Consumer<Float> updater) {
        if (updater == null) {
            progressListener = f -> {};
            return;
        }
        progressListener = updater;
    }

    /**
     * Override for type restrictions.
     *
     * @param cl to accept
     * @return if accepts class
     */
    public boolean accepts(Visitor cl) {
        return false;
    }

}
