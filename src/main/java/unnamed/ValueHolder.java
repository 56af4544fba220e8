/*
 * Holds a single value of type T behind the FieldBindings interface, with no setting keys of its
 * own. Every column reads and writes the one protected field, so the column arguments are ignored.
 * The title is built once in the static initializer and returned by getTitle.
 */
package unnamed;

import java.util.stream.Stream;

public class ValueHolder<T>
   implements FieldBindings {
    private static final String title;
    /**
     * One slot is shared by all columns, and it stays null until the first setValue call.
     */
    protected T value;

    static {
        // XOR-decodes the obfuscated string
        final char[] chars = "".toCharArray();
        int index = 0;
        // This guard is needed because the do-while would otherwise touch chars[0] before checking
        // the length.
        if (chars.length > 0)
        do {
            int key;
            // The key is chosen by index mod 7, so index 7 reuses the case 0 key.
            switch (index % 7) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 20;
                    break;
                case 4:
                    key = 45;
                    break;
                case 5:
                    key = 42;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (67 ^ key));
            index++;
        } while (index < chars.length);
        title = new String(chars).intern();
    }

    @Override
    public Stream<Column> settingKeys() {
        // Returns no keys, even though getValue answers for any column passed to it.
        return Stream.empty();
    }

    @Override
    public String getTitle() {
        return ValueHolder.title;
    }

    @Override
    public T getValue(final Column column) {
        return this.value;
    }

    @Override
    public boolean setValue(final Column column, final Object value, final boolean b) {
        try {
            // Because T is erased, this cast is not checked at run time, so a value of another
            // type is stored as given and the catch below does not see that mismatch.
            this.value = (T)value;
            return true;
        }
        catch (Exception ex) {
            Log.logger.error(Log.stackTrace(ex));
            // Any caught exception is logged with its stack trace and reported to the caller as
            // false, leaving value unchanged.
            return false;
        }
    }
}
