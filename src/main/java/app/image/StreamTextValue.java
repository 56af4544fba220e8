package app.image;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;

import annotations.NotNull;
import unnamed.Log;

public class StreamTextValue extends TextValue implements Constants<Input> {

    @NotNull
    private final CacheEntry delegate;

    private static final String[] messages;

    static {
        // decodes the message table; after each chunk the next character holds the length of the following chunk
        final String[] table = new String[4];
        int messageKeyIndex = 0;
        String text = "";
        int messageKeyEnd = text.length();
        char chunkLength = '\u0007';
        int key = 76;
        boolean lastText = false;
        if (text.isEmpty()) {
            java.util.Arrays.fill(table, "");
        } else
        for (int i = -1; ; ) {
            final String msgKey = text.substring(++i, i + chunkLength);
            final char[] temp = msgKey.toCharArray();
            int j = 0;
            do {
                temp[j] ^= key ^ (switch (j % 7) {
                    case 0 -> 0x2c;
                    case 1 -> 0x22;

                    case 2 -> 0x16;
                    case 3 -> 0x3;

                    case 4 -> 0x27;
                    case 5 -> 0x5;
                    default -> 0x54;
                });
                j++;
            } while (j < temp.length);
            table[messageKeyIndex++] = (new String(temp).intern());
            if ((i += chunkLength) < messageKeyEnd) {
                chunkLength = text.charAt(i);
            } else if (lastText) {
                break;
            } else {
                text = "";
                messageKeyEnd = text.length();
                chunkLength = '%';
                key = 126;
                lastText = true;
                i = -1;
            }
        }
        messages = table;
    }

    protected StreamTextValue(FileSource source, Context2 context) {
        super(context);
        final Constants allConstantsButContent = Constants.of(new Integer(1));
        delegate = Context2.Startup.get(source).addReference(allConstantsButContent);
        Objects.requireNonNull(delegate, messages[2] + source.toString());
        delegate.addReference((Constants)this);
        delegate.removeReference(allConstantsButContent);
    }

    @Override
    public SourceType getStorageType() {
        return delegate.getStorageType();
    }

    @Override
    protected String readContent() throws IOException {
        return read(delegate.getInput());
    }

    @Override
    String read(final Input input) {
        String rawContent = null;
        try (final InputStream stream = input.openStream()) {
            if (stream != null) {
                rawContent = new BufferedReader(new InputStreamReader(stream)).lines().collect(Collectors.joining(Strings.LINE_SEPARATOR));
            }
        } catch (IOException ex) {
            Log.LOGGER.error(Log.describe(ex));
        }
        return rawContent;
    }

@Override
protected <R> boolean equalsValue(final DialogComponentListener<R> objectWrapper) {
    if (objectWrapper instanceof StreamTextValue o) {
        return delegate.equalsValue(o.delegate);
    }
    return false;
}

@Override
public long getByteLength(final boolean doComputeIfAbsent) {
    return delegate.getByteLength(doComputeIfAbsent);
}

@Override
public long getRawSize() {
    return delegate.getRawSize();
}

    @Override
public String toString() {
    return messages[0] + super.toString()
            + messages[1]
            + (delegate == null ? messages[3] : delegate.toString());
}


    @Override
    public boolean isPersistent(boolean persistentChildren) {
        return delegate.isPersistent(persistentChildren);
    }

    @Override
    public boolean isLoaded(final DialogComponentListener<? extends Input> ignored) {
        return isTransparentSource();
    }

    @Override
    public int charLength() {
        return getValue() == null ? 0 : getValue().length();
    }

@Override
public FileSource getSource() {
    return FileSource.of(delegate.getSource().getId());
}

}
