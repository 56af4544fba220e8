/*
 * Holds a text value fixed at construction from a FileSource's content, kept in memory and never
 * re-read. The static block fills the messages table used for the null check, the warning and the
 * toString and readContent texts. The constructor copies the source content into the value, and
 * later calls only read or report it: setFlag, reset and readContent never load anything.
 */
package app.image;

import java.io.IOException;
import java.util.Objects;

import annotations.NotNull;
import unnamed.Log;

class ConstantTextValue extends TextValue {

    /**
     * Six entries; setFlag uses index 0, the constructor 2, readContent 4, and toString 1, 3 and
     * 5.
     */
    private static final String[] messages;

    static {
        // decodes the message table; after each chunk the next character holds the length of the following chunk
        final String[] table = new String[6];
        int messageKeyIndex = 0;
        String text = "";
        int messageKeyEnd = text.length();
        char chunkLength = '4';
        int key = 86;
        boolean lastText = false;
        if (text.isEmpty()) {
            java.util.Arrays.fill(table, "");
        } else
        for (int i = -1; ; ) {
            final String msgKey = text.substring(++i, i + chunkLength);
            final char[] temp = msgKey.toCharArray();
            int j = 0;
            do {
                // Each character is XORed with the current key and a mask that repeats every 7
                // positions.
                temp[j] ^= key ^ (switch (j % 7) {
                    case 0 -> 0x54;
                    case 1 -> 0x7f;

                    case 2 -> 0x58;
                    case 3 -> 0x2c;

                    case 4 -> 0x24;
                    case 5 -> 0x61;
                    default -> 0x08;
                });
                j++;
            } while (j < temp.length);
            table[messageKeyIndex++] = (new String(temp).intern());
            // When the first text runs out, the loop restarts on the second text with its own key
            // and chunk length, and stops after that one ends.
            if ((i += chunkLength) < messageKeyEnd) {
                chunkLength = text.charAt(i);
            } else if (lastText) {
                break;
            } else {
                text = "";
                messageKeyEnd = text.length();
                chunkLength = '+';
                key = 74;
                lastText = true;
                i = -1;
            }
        }

        messages = table;
    }

    @NotNull
    final FileSource source;

    public ConstantTextValue(final FileSource source, final Factory factory) {
        super(factory);
        // A null source fails here with NullPointerException before any value is set.
        this.source = Objects.requireNonNull(source, messages[2]);
        // The content is cast to String, so a source whose content is not a String fails here with
        // ClassCastException.
        super.setValue((String) source.content);
    }

    @Override
    public synchronized void setFlag(final boolean flag) {
        // Only true logs a warning; the value keeps no flag state, so false is ignored silently.
        if (flag) {
            Log.LOGGER.warn(messages[0]);
        }
    }

    @Override
    public SourceType getStorageType() {
        return SourceType.RAM;
    }


    @Override
    protected <R> boolean equalsValue(DialogComponentListener<R> objectWrapper) {
        if (objectWrapper instanceof ConstantTextValue tv) {
            return getValue() == tv.getValue();
        }
        return false;
    }

@Override
public long getByteLength(final boolean doComputeIfAbsent) {
    // Counts bytes in the platform default charset, so non-ASCII text can have more bytes than
    // characters, e.g. "é" is 2 bytes in UTF-8 but 1 char; a null value gives 0, and
    // doComputeIfAbsent is ignored.
    return getValue() != null ? getValue().getBytes().length : 0;
}

@Override
public String toString() {
    final String valueString = super.toString();
    // A null value prints messages[1] in place of the content; otherwise messages[3] comes before
    // the text.
    final String content = getValue() != null ? messages[3] + getValue() : messages[1];
    return messages[5] + valueString + content;
}

@Override
public int charLength() {
    return getValue().length();
}

    @Override
    void reset() {
        // do nothing
    }

    @Override
    public boolean isPersistent(boolean b) {
        // Constant values report non-persistent whatever the argument.
        return false;
    }

    @Override
    public FileSource getSource() {
        return this.source;
    }

    @Override
    protected String readContent() throws IOException {
        // The value already comes from the source in the constructor, so reading from an input is
        // refused.
        throw new UnsupportedOperationException(messages[4]);
    }

}
