/*
 * Wraps a failure of a numbered job in a checked exception whose message is a template, picked by
 * the kind of failure and formatted with the job id. The message table is filled once in the
 * static initializer, before any constructor can use it. A timeout keeps the timeout itself as
 * cause; the execution and general variants keep only the cause of the exception passed in.
 */
package app.image;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import unnamed.CollectionUtils;

final class ProcessingException extends Exception {
    private static final String[] messages;

    static {
        // Messages are stored encoded and decoded once when the class loads.
        final String data = "";
        final String[] decoded = new String[3];
        int count = 0;
        int pos = 0;
        // The first message's length is preset here; each later message is preceded in the data by
        // its own length char, and the loop ends once pos reaches the end.
        char length = '\u001a';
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

    private static String decode(final char[] chars) {
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 67;
                    break;
            }
            // Each char is XORed with a fixed key combined with one of seven masks chosen by index
            // mod 7.
            chars[index] = (char) (chars[index] ^ (75 ^ mask));
        } while (++index < chars.length);
        return new String(chars).intern();
    }

    public ProcessingException(final int id, final TimeoutException e) {
        super(CollectionUtils.format(ProcessingException.messages[2], new Object[]{id}), e);
    }

    public ProcessingException(final int id, final ExecutionException e) {
        // The compiler picks this overload over the Exception one when the argument's static type
        // is ExecutionException; the wrapper is dropped and only its cause is chained.
        super(CollectionUtils.format(ProcessingException.messages[1], new Object[]{id}), e.getCause());
    }

    public ProcessingException(final int id, final Exception e) {
        // Only e's cause is chained, and it can be null, so e itself is not reachable from this
        // exception.
        super(CollectionUtils.format(ProcessingException.messages[0], new Object[]{id}), e.getCause());
    }
}
