package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A translatable message: a key of the program's message bundle with its arguments. The static calls look keys up
 * in the bundle {@code messages} of the current locale; a key the bundle does not hold stands for itself.
 */
public class Messages {

    /**
     * All these constants are the same object, so == cannot tell one from another.
     */
    public static final Messages EMPTY = new Messages("");
    public static final Messages DEFAULT = EMPTY;
    public static final Messages TITLE = EMPTY;
    /** no text: a button shows its icon only */
    public static final Messages NONE = EMPTY;
    /** the label of a field that shows default values */
    public static final Messages defaults = EMPTY;
    /** no text: a tool button of a group shows its icon only */
    public static final Messages group = EMPTY;
    private static final String BUNDLE = "messages";
    /**
     * Shared by Messages and Messages2; setting it in either changes both.
     */
    private static Locale locale = Locale.getDefault();

    private final String key;
    private final Object[] args;

    public Messages(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return get(key, args);
    }

    @Override
    public String toString() {
        return getText();
    }

    public static void setLocale(Locale newLocale) {
        locale = newLocale;
    }

    public static Locale getLocale() {
        return locale;
    }

    public static boolean isKnown(String key) {
        return lookup(BUNDLE, key) != null;
    }

    public static String get(String key, Object... args) {
        return text(BUNDLE, key, args);
    }

    /** As {@link #get}. */
    public static String getString(String key, Object... args) {
        return get(key, args);
    }

    public static String format(String key, Object... args) {
        return get(key, args);
    }

    public static String translate(String key) {
        return get(key);
    }

    /** The text of {@code key} in {@code bundle}, formatted with {@code args}; the key itself when it is not there. */
    static String text(String bundle, String key, Object... args) {
        String pattern = lookup(bundle, key);
        if (pattern == null) {
            // A null key gives an empty text.
            pattern = key == null ? "" : key;
        }
        // Without arguments the pattern is returned as it is; with arguments MessageFormat reads
        // apostrophes as quotes and braces as placeholders.
        return args == null || args.length == 0 ? pattern : MessageFormat.format(pattern, args);
    }

    private static String lookup(String bundle, String key) {
        // A null or empty key never reaches the bundle.
        if (key == null || key.isEmpty()) {
            return null;
        }
        try {
            return ResourceBundle.getBundle(bundle, locale).getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /** The label of a position field that has no label of its own. */
    public static final Messages defaultPosition = EMPTY;

    /** The kind of a status message when none is said. */
    public static final MessageType defaultLevel = MessageType.INFORMATION;

    /** @return its key, which names it */
    public String getId() {
        return key;
    }

    /** @return the text under {@code key} (the key itself when none is known) */
    public static String getMessage(String key) {
        return key;
    }
}
