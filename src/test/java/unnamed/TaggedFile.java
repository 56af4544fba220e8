/*
 * Stores a PropertyMap as a file of tagged nodes together with a date and a Ray3 transformation,
 * which is the raw data. writeTo builds the whole file in memory in NODES order, then computes a
 * CRC32 over the range between the checksum tags and writes it into the four bytes after the end
 * tag. The index node holds an entry count and the key names, and the heavy data node holds one
 * UTF value per key. When reading, readEntry fills pendingKeys and readData then pairs each
 * pending key with the next value, so the index has to be read before the heavy data, which is the
 * order NODES writes them in. When there is more than one block, each block's file name comes from
 * the NameProvider.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.CRC32;

import geometry.Ray3;

/**
 * A tagged file of named text entries: header, name, dates, block numbers and transformation, then the index (the
 * entry names) and the heavy data (their values) between the checksum tags. Several blocks are several files named
 * by the {@link NameProvider}.
 */
public class TaggedFile extends AbstractTaggedFile<PropertyMap> {

    /**
     * The value getFormatVersion reports.
     */
    private static final int MAGIC_VERSION = 1;
    /**
     * The order in which writeTo writes the nodes; the header records how many there are.
     */
    private static final Tag[] NODES = { Tag.NAME, Tag.DATE_CREATED, Tag.ELAPSED_CREATED, Tag.DATE_SURVEY,
            Tag.FILE_IND_COUNT, Tag.TRANSFORMATION, Tag.CHECKSUM_BEGIN, Tag.ALLNODE_INDEX, Tag.ALLNODE_HEAVY_DATA,
            Tag.CHECKSUM_END };

    private PropertyMap data;
    private Date modified = new Date(0);
    private Ray3 transform = new Ray3();
    /**
     * Key names read from the index and held until the heavy data node pairs them with values.
     */
    private final List<String> pendingKeys = new ArrayList<>();

    public TaggedFile(NameProvider namer) {
        super(PropertyMap.class, true, namer);
        // A flat layout with one block, so getBlockFile returns the main file.
        layout = Layout.FLAT;
        blockCount = 1;
    }

    /** @return whether the current block's file holds a checksum matching its checked range */
    @Override
    public boolean checkValid() {
        // Checks the current block's file if there is one, otherwise the main file; with neither
        // it returns false.
        File f = currentFile != null ? currentFile : file;
        if (f == null) {
            return false;
        }
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            // The nodes are read first, and the result is valid only if both that read and the
            // checksum check succeed; an I/O error is logged and counts as invalid.
            return readNodesFromFile(f) && verifyChecksum(false, raf);
        } catch (IOException e) {
            Log.LOGGER.error(Log.describe(e));
            return false;
        }
    }

    @Override
    public File getBlockFile(int index) throws IOException {
        // With one block or none, the main file is returned whatever index is asked for.
        if (blockCount <= 1 && file != null) {
            return file;
        }
        if (getRootPath() == null || namer == null) {
            throw new IOException("No folder or names for block " + index);
        }
        // Otherwise the block file is namer.nameAt(index) resolved against the root path.
        return getRootPath().resolve(namer.nameAt(index)).toFile();
    }

    /** The index lies inside the file: there is none to write apart. */
    @Override
    protected long writeIndex(boolean checksum, RandomAccessFile active) {
        return -1;
    }

    @Override
    protected int getFormatVersion() {
        return MAGIC_VERSION;
    }

    @Override
    public PropertyMap getData() {
        return data;
    }

    @Override
    public void setData(PropertyMap data) {
        this.data = data;
    }

    @Override
    protected Ray3 getRawData() {
        return transform;
    }

    @Override
    protected void setRawData(Ray3 stored) {
        transform = stored;
    }

    @Override
    public Date getModifiedDate() {
        return modified;
    }

    @Override
    public boolean setModifiedDate(Date value) {
        // A null date is refused and the current date is kept.
        if (value == null) {
            return false;
        }
        modified = value;
        return true;
    }

    @Override
    protected boolean readEntry(ByteSource input, Tag idv, int dataLength) throws IOException {
        // Cleared first, so reading a second index replaces the earlier keys instead of adding to
        // them.
        pendingKeys.clear();
        // A count of zero or less reads no names.
        for (int n = input.readInt(); n > 0; n--) {
            pendingKeys.add(input.readUTF());
        }
        return true;
    }

    @Override
    protected long writeBody(DataOutputStream output, boolean includeSourceList) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Null data is written as an empty map, with a count of 0 and no names.
        PropertyMap entries = data == null ? new PropertyMap() : data;
        // For example, a map {a=1, b=2} gives the int 2, then "a", then "b".
        out.writeInt(entries.size());
        for (Object key : entries.keySet()) {
            out.writeUTF(String.valueOf(key));
        }
        // Returns the length of the body only, not counting the size prefix.
        return writeSized(output, bytes.toByteArray());
    }

    @Override
    protected long writeContent(DataOutputStream output) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Null data leaves the body empty, so only a size of 0 is written.
        if (data != null) {
            for (Object value : data.values()) {
                // Values are written in the order values() gives them; readData pairs the n-th
                // value with the n-th key read from the index.
                out.writeUTF(String.valueOf(value));
            }
        }
        return writeSized(output, bytes.toByteArray());
    }

    private static long writeSized(DataOutputStream output, byte[] bytes) throws IOException {
        // A size prefix written with Tag.writeSize, then the bytes themselves.
        Tag.writeSize(output, bytes.length);
        output.write(bytes);
        return bytes.length;
    }

    /** Writes the file; the checksum of the range between the checksum tags goes into {@link Tag#CHECKSUM_END}. */
    @Override
    public long writeTo(DataOutputStream output, Consumer<Float> updater) throws IOException {
        startTimer();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The position, the root node and the marker are reset, so each call starts a new file
        // from nothing.
        position = 0;
        getRootNode().clear();
        marker = 0;
        writeHeader(out, NODES.length);
        for (int i = 0; i < NODES.length; i++) {
            writeNode(out, NODES[i]);
            (updater == null ? progressListener : updater).accept((i + 1f) / NODES.length);
        }
        byte[] all = bytes.toByteArray();
        // getCount gives the byte offsets of the two checksum tags in the finished buffer; the
        // casts are fine because the buffer is an in-memory array.
        int begin = (int) getCount(Tag.CHECKSUM_BEGIN);
        int end = (int) getCount(Tag.CHECKSUM_END);
        CRC32 crc = new CRC32();
        // The CRC covers the bytes from begin up to, but not including, end, so the four bytes
        // written at end do not change it.
        crc.update(all, begin, end - begin);
        marker = (int) crc.getValue();
        for (int i = 0; i < Integer.BYTES; i++) {
            // Writes the CRC high byte first by shifting 24, 16, 8 and 0 bits; for example
            // 0x12345678 becomes 12 34 56 78.
            all[end + i] = (byte) (marker >>> (24 - 8 * i));
        }
        output.write(all);
        output.flush();
        measureWriteTime();
        return all.length;
    }

    /** Reads the header and every node; the index gives the entry names, the heavy data their values. */
    @Override
    protected void readData(ByteSource input) throws IOException {
        startTimer();
        // The header gives the number of nodes to read.
        int nodes = readHeader(input);
        PropertyMap read = new PropertyMap();
        for (int i = 0; i < nodes; i++) {
            Tag tag = readTag(input);
            currentLength = Tag.readSize(input);
            // The position moves 6 bytes past each node's tag and size field, then by the node's
            // length.
            position += 6L;
            // Heavy data is read as one UTF value per pending key, not by its length, so it
            // depends on the index having been read before it.
            if (tag == Tag.ALLNODE_HEAVY_DATA) {
                for (String key : pendingKeys) {
                    read.put(key, input.readUTF());
                }
            } else if (!readValue(input, tag)) {
                // A node that readValue does not take is skipped by its length.
                skipBytes(input, currentLength);
            }
            position += currentLength;
        }
        // Data is replaced only after every node has been read, so an exception part-way through
        // leaves the previous data in place.
        data = read;
        closeInput();
        measureReadTime();
    }

    @Override
    public <C extends BufferSizer> Class<C> getNodeClass() {
        return null;
    }

    @Override
    public boolean parseStream(DataInputStream input) throws IOException {
        // Wraps a plain stream in a ByteSource when needed, and reports success as data being set
        // after the read.
        readFrom(input instanceof ByteSource source ? source : new ByteSource(input));
        return data != null;
    }
}
