package unnamed;

import java.util.Locale;

/** The second message bundle ({@code messages2}), for log and settings texts; looked up as {@link Messages} does. */
public class Messages2 {

    private static final String BUNDLE = "messages2";

    public static void init() {
        setLocale(Locale.getDefault());
    }

    public static void setLocale(Locale locale) {
        // The locale is shared with Messages, so this changes Messages too.
        Messages.setLocale(locale);
    }

    public static Locale getLocale() {
        return Messages.getLocale();
    }

    public static String get(String key, Object... args) {
        // Same rules as Messages: a missing key gives the key itself.
        return Messages.text(BUNDLE, key, args);
    }

    /** @see Messages#translate */
    public static String translate(String key) {
        return get(key);
    }

    public static String getString(String key) {
        return get(key);
    }

    /**
     * @return the text of {@code key} (the key itself when the bundle lacks it)
     */
    public static String getText(String key) {
        return get(key);
    }

    /**
     * @return the text of {@code key} (the key itself when the bundle lacks it)
     */
    public static String message(String key) {
        return get(key);
    }
}
