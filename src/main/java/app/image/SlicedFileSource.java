/*
 * Supplies an input stream over one byte range of a file, reading the whole range into memory at
 * once. openStream skips to the range's offset, reads the range's length into a buffer and returns
 * a stream over that buffer, so the file is closed before the caller reads anything. Any failure
 * is logged and becomes a null result; getInfo hands back the entry's info unchanged.
 */
package app.image;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import annotations.Nullable;
import unnamed.Log;
import unnamed.LicenseFileFilter;
import unnamed.ArrayUtil;

class SlicedFileSource implements Input {
    /**
     * The entry supplies the path, the range offset and length, and the info that getInfo returns.
     */
    final FileEntry source;
    private static final String[] messages;

    static {
        // Messages are stored encoded and decoded once when the class loads.
        final String data = "";
        final String[] decoded = new String[2];
        int count = 0;
        int pos = 0;
        // The first message's length is preset; each later one is preceded in the data by its own
        // length char.
        char length = 'N';
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            decoded[count++] = decode(data.substring(pos, pos + length).toCharArray());
            pos += length;
            if (pos >= data.length()) {
                break;
            }
            length = data.charAt(pos);
            pos++;
        }
        messages = decoded;
    }

    SlicedFileSource(final FileEntry file) {
        this.source = file;
    }

    private static String decode(final char[] chars) {
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 1;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (35 ^ mask));
        } while (++index < chars.length);
        return new String(chars).intern();
    }

    @Nullable
    @Override
    public InputStream openStream() {
        final ArrayUtil[] userSelection = Selections.current();
        InputStream result = null;
        try {
            try (final FileInputStream stream = new FileInputStream(this.source.path)) {
                // skip may move fewer bytes than asked, such as past end of file, so a short skip
                // is reported with the offset, the count skipped and the path.
                final long skipped = stream.skip(this.source.range.offset());
                if (skipped != this.source.range.offset()) {
                    throw new Exception(String.format(SlicedFileSource.messages[1], this.source.range.offset(), skipped, this.source.path));
                }
                // The length is cast to int, so the range must fit in one array; a single read
                // call can return fewer bytes, or -1 at end of file, which the check below reports
                // as an error.
                final byte[] bytes = new byte[(int) this.source.range.length()];
                final long read = stream.read(bytes);
                if (read != this.source.range.length()) {
                    throw new Exception(String.format(SlicedFileSource.messages[0], this.source.range.offset(), this.source.range.length(), read, this.source.path));
                }
                result = new ByteArrayInputStream(bytes);
                return result;
            }
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
            return null;
        }
    }

    @Override
    public LicenseFileFilter getInfo() {
        return this.source.info;
    }
}
