package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The tags of the program's tagged binary files ({@link AbstractTaggedFile}): each entry is a tag code (a short), the
 * size of its value (an int) and the value. The helpers read and write sizes and values.
 */
public enum Tag {
    UNDEFINED(0),
    IGNORE(1),
    CHECKSUM_BEGIN(2),
    CHECKSUM_END(3),
    NUM_POINTS_GLOBAL(4),
    NUM_NODES_GLOBAL(5),
    FILE_IND_COUNT(6),
    NAME(7),
    DATE_CREATED(8),
    DATE_SURVEY(9),
    ELAPSED_CREATED(10),
    TRANSFORMATION(11),
    ALLNODE_INDEX(12),
    ALLNODE_INDEX_CHECKSUM(13),
    ALLNODE_HEAVY_DATA(14),
    SMALLNODE_INDEX(15),
    SMALLNODE_DATA(16),
    LOCATOR(17),
    TOC(18),
    INDEX_TAG(19);

    /** The most characters a string value holds. */
    public static final int MAX_STRING = 255;

    private final short code;

    Tag(int code) {
        // Codes are stored as shorts, matching the two-byte tag code written before each entry.
        this.code = (short) code;
    }

    public short getCode() {
        return code;
    }

    /** @return the tag of {@code code}, {@link #UNDEFINED} for an unknown code */
    public static Tag fromCode(short code) {
        for (Tag tag : values()) {
            if (tag.code == code) {
                return tag;
            }
        }
        // Unknown codes map to UNDEFINED instead of throwing, so readers can still skip the entry
        // by its size.
        return UNDEFINED;
    }

    public static void writeSize(DataOutput out, long size) throws IOException {
        // Sizes are always written as four bytes, so readSize reads them back with readInt.
        out.writeInt((int) size);
    }

    public static int readSize(DataInput in) throws IOException {
        return in.readInt();
    }

    /** Writes the low {@code size} bytes of {@code value}, high byte first; @return size */
    public static int writeLong(DataOutput out, long value, int size) throws IOException {
        // Writes the highest of the kept bytes first: value 0x1234 with size 2 writes 0x12 and
        // then 0x34.
        for (int i = size - 1; i >= 0; i--) {
            out.writeByte((int) (value >>> (8 * i)));
        }
        return size;
    }

    /** Reads a value {@link #writeLong} wrote in {@code size} bytes (sign-extended). */
    public static long readLong(DataInput in, int size) throws IOException {
        long value = 0;
        for (int i = 0; i < size; i++) {
            // Each byte is read unsigned so it does not smear sign bits over the bytes read before
            // it.
            value = (value << 8) | in.readUnsignedByte();
        }
        // Sign-extends from the top kept byte: bytes 0xFF 0xFE with size 2 give 0xFFFE, which
        // becomes -2. With size 8 the value is already complete.
        return size > 0 && size < 8 ? (value << (64 - 8 * size)) >> (64 - 8 * size) : value;
    }

    /** Writes {@code value} as a float (size 4) or a double; @return size */
    public static int writeDouble(DataOutput out, double value, int size) throws IOException {
        // Only size 4 writes a float. Every other size writes an eight-byte double.
        if (size == Float.BYTES) {
            out.writeFloat((float) value);
        } else {
            out.writeDouble(value);
        }
        return size;
    }

    /** Writes at most {@link #MAX_STRING} characters after their count (a byte); @return the bytes written */
    public static int writeString(DataOutput out, String value) throws IOException {
        // Longer strings are cut to 255 characters so their count fits in the one length byte.
        int length = Math.min(value.length(), MAX_STRING);
        out.writeByte(length);
        out.writeChars(value.substring(0, length));
        // One count byte plus two bytes per UTF-16 char: "abc" takes 1 + 6 = 7 bytes.
        return 2 * length + 1;
    }

    /** Writes a string, after its size when {@code withSize}; @return the size of the string's bytes */
    public static int writeSizedString(DataOutput out, String value, boolean withSize) throws IOException {
        if (withSize) {
            // This size must equal what writeString will write, so it uses the same cut to
            // MAX_STRING.
            writeSize(out, 2L * Math.min(value.length(), MAX_STRING) + 1);
        }
        return writeString(out, value);
    }

    public static String readString(DataInput in) throws IOException {
        // Read unsigned to match the count of up to 255 that writeString writes.
        int length = in.readUnsignedByte();
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = in.readChar();
        }
        return new String(chars);
    }
}
