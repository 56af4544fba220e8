/*
 * Base for string values that come either straight from a FileSource or from an Input. create
 * picks the subtype by source.isConstant(), and read turns an input stream into one string whose
 * lines are joined with the log4j line separator; subclasses supply charLength and getSource.
 */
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

/**
 * Verwaltet einen String, der entweder direkt aus einer FileSource übernommen
 * oder aus einem Input gelesen wird.
 */
public abstract class TextValue extends DialogComponentListener<String> {

    /**
     * Message for the null check in create, built in the static block below.
     */
    private static final String nullMessage;

    static {
        // decodes the message
        final char[] temp = "".toCharArray();
        int j = 0;
        if (temp.length > 0)
        do {
            // Each character is XORed with a fixed key and a mask that repeats every 7 positions.
            temp[j] ^= 119 ^ (switch (j % 7) {
                case 0 -> 0x36;
                case 1 -> 0x07;

                case 2 -> 0x5e;
                case 3 -> 0x77;

                case 4 -> 0x63;
                case 5 -> 0x52;
                default -> 0x4f;
            });
            j++;
        } while (j < temp.length);
        nullMessage = new String(temp).intern();
    }

    protected TextValue(final Context2 factory) {
        super(String.class, factory);
    }

    static TextValue create(final Factory factory, @NotNull final FileSource source) {
        // A null source fails with NullPointerException before any value is built.
        Objects.requireNonNull(source, nullMessage);
        if (source.isConstant()) {
            final TextValue r = new ConstantTextValue(source, factory);
            // The constant value gets a reference to its source here, whereas StreamTextValue
            // registers itself in its own constructor.
            r.addReference(Constants.of(source));
            return r;
        } else {
            return new StreamTextValue(source, factory);
        }
    }

    String read(final Input input) {
        String rawContent = null;
        // try-with-resources closes the stream even on failure; a null stream leaves the result
        // null.
        try (final InputStream stream = input.openStream()) {
            if (stream != null) {
                // lines() drops terminators and joining puts the separator only between lines, so
                // "a\r\nb\n" becomes "a", separator, "b" with no trailing separator; bytes are
                // decoded in the platform default charset.
                rawContent = new BufferedReader(new InputStreamReader(stream)).lines().collect(Collectors.joining(Strings.LINE_SEPARATOR));
            }
        } catch (IOException ex) {
            // I/O failures are logged rather than thrown, so callers get null.
            Log.LOGGER.error(Log.describe(ex));
        }
        return rawContent;
    }

    /**
     * @return the number of characters of the text
     */
    public abstract int charLength();

    @Override
    public abstract FileSource getSource();
}
