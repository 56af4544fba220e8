package unnamed;

import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Locale;

/** Small null-safe tests and number/text formatting used all over the program. */
public class CollectionUtils {

    /** Called once the locale is set at the start; the formats here are made per call, so nothing is kept. */
    public static void initialize() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isBlank(String text) {
        // trim removes only characters up to U+0020, so other Unicode spaces count as text.
        return text == null || text.trim().isEmpty();
    }

    /** @return whether no path is given (null or empty) */
    public static boolean isBlank(Path path) {
        return isNullOrEmpty(path);
    }

    /** @return whether {@code value} is a valid count or offset (not negative) */
    public static boolean isValid(int value) {
        return value >= 0;
    }

    /** @return the first line of a statistics report: when and by which Java it was made */
    public static String statsHeader() {
        // Local time to the second, then the running Java version.
        return java.time.LocalDateTime.now().withNano(0) + " Java " + System.getProperty("java.version");
    }

    public static ByteSource toDataInput(java.io.InputStream in) {
        return new ByteSource(in);
    }

    public static ByteSource toDataInput(java.io.File file) throws java.io.IOException {
        return new ByteSource(new java.io.BufferedInputStream(new java.io.FileInputStream(file)));
    }

    public static ByteSource toDataInput(byte[] bytes) {
        return new ByteSource(new java.io.ByteArrayInputStream(bytes));
    }

    /** @return a stream reading the buffer's remaining bytes (the buffer's position moves along) */
    public static ByteSource toDataInput(java.nio.ByteBuffer buffer) {
        return new ByteSource(new java.io.InputStream() {
            @Override
            public int read() {
                // Masked to 0..255 so the byte 0xFF isn't returned as -1, which means end of
                // stream.
                return buffer.hasRemaining() ? buffer.get() & 0xFF : -1;
            }
        });
    }

    public static java.io.DataOutputStream toDataOutput(java.io.OutputStream out) {
        return new java.io.DataOutputStream(out);
    }

    /** @return a stream writing at the file's pointer */
    public static java.io.DataOutputStream toDataOutput(java.io.RandomAccessFile file) {
        // Writes at the channel's position, which is the file pointer, and moves it on. Closing
        // the stream also closes the file.
        return new java.io.DataOutputStream(java.nio.channels.Channels.newOutputStream(file.getChannel()));
    }

    /** @return a stream writing into the buffer from its position; writing past its limit throws */
    public static java.io.DataOutputStream toDataOutput(java.nio.ByteBuffer buffer) {
        return new java.io.DataOutputStream(new java.io.OutputStream() {
            @Override
            public void write(int b) throws java.io.IOException {
                // Checked first, so a full buffer gives the IOException an OutputStream is
                // expected to throw, not BufferOverflowException.
                if (!buffer.hasRemaining()) {
                    throw new java.io.IOException("The buffer is full");
                }
                buffer.put((byte) b);
            }
        });
    }

    /** @return a stream writing into the array from its start; writing past its end throws */
    public static java.io.DataOutputStream toDataOutput(byte[] bytes) {
        // Wrapped, not copied: the bytes land in the caller's array.
        return toDataOutput(java.nio.ByteBuffer.wrap(bytes));
    }

    public static boolean isNull(Object value) {
        return value == null;
    }

    public static boolean isNullOrEmpty(Path path) {
        return path == null || path.toString().isEmpty();
    }

    /** @return the first element of the collection (in its iteration order), or null when it is empty */
    public static <T> T first(Collection<T> collection) {
        // Null for an empty collection, and also when the first element is null itself.
        return isEmpty(collection) ? null : collection.iterator().next();
    }

    /** {@code pattern} with {@code {0}}, {@code {1}}, ... replaced by the arguments. */
    public static String format(String pattern, Object... args) {
        // Single quotes are doubled so MessageFormat prints them instead of treating them as
        // quotes; e.g. "it's {0}" with 5 gives "it's 5". Numbers are formatted for the default
        // locale. A null pattern gives an empty text.
        return pattern == null ? "" : MessageFormat.format(pattern.replace("'", "''"), args);
    }

    /** A number with at most three decimals. */
    public static String format(Number value) {
        // A null value throws.
        return formatNumber(value.doubleValue(), 3);
    }

    /** A number with at most {@code decimals} decimals, '.' as separator. */
    public static String formatNumber(double value, int decimals) {
        // Pattern "0" gives no grouping, at least one integer digit and no trailing zeros; e.g.
        // 2.5 with 3 gives "2.5", and 1234.56789 gives "1234.568".
        DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ROOT));
        format.setMaximumFractionDigits(decimals);
        return format.format(value);
    }

    /** Reads a number written with '.' or ',' as decimal separator. */
    public static double parseNumber(String text) {
        // Blanks are trimmed and ',' becomes '.', so "1,5" reads 1.5. Grouped text like "1.234,5"
        // throws NumberFormatException, and so does null.
        return Double.parseDouble(text.trim().replace(',', '.'));
    }

    /** Whether {@code path} is null, empty or names nothing on disk. */
    public static boolean isMissing(Path path) {
        // Touches the file system on every call.
        return isNullOrEmpty(path) || !path.toFile().exists();
    }

    /** Whether {@code path} is null or empty. */
    public static boolean isUnset(Path path) {
        return isNullOrEmpty(path);
    }

    /**
     * @param value  a value
     * @param type   the type wanted
     * @param strict whether a value of another type is an error
     * @return {@code value} as {@code type}; null when it is null, or of another type and not strict
     * @throws ClassCastException when strict and the value is of another type
     */
    public static <T> T cast(Object value, Class<T> type, boolean strict) {
        if (value == null) {
            return null;
        }
        // Subtypes count as the type.
        if (type.isInstance(value)) {
            return type.cast(value);
        }
        if (strict) {
            throw new ClassCastException(value.getClass().getName() + " is no " + type.getName());
        }
        return null;
    }

    /**
     * @return the constant of {@code type} named {@code name} (case and surrounding blanks ignored), or
     *         {@code defaultValue} when there is none
     */
    public static <E extends Enum<E>> E enumValueOf(Class<E> type, String name, E defaultValue) {
        if (name == null) {
            return defaultValue;
        }
        String trimmed = name.trim();
        // A linear scan, so that case can be ignored. If two constants differ only by case, the
        // first one declared wins.
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(trimmed)) {
                return constant;
            }
        }
        return defaultValue;
    }

    /**
     * Reads an enum constant written in a settings file (see {@link #enumValueOf}).
     */
    public static <E extends Enum<E>> E parseEnum(Class<E> type, String text, E defaultValue) {
        return enumValueOf(type, text, defaultValue);
    }

    /**
     * @return a new list of the given items, in their order
     */
    @SafeVarargs
    public static <T> java.util.List<T> listOf(T... items) {
        // A modifiable copy, unlike Arrays.asList alone, so items can be added or removed later.
        return new java.util.ArrayList<>(java.util.Arrays.asList(items));
    }

    /** An action that does nothing: what a menu runs when it has no default entry. */
    public static final Runnable NO_OP = () -> { };

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Keeps in {@code collection} only the elements {@code keep} accepts (the collection is changed in place).
     *
     * @return the same collection, or null for null
     */
    public static <T, C extends Collection<T>> C filter(C collection, java.util.function.Predicate<? super T> keep) {
        if (collection != null) {
            // The collection must support removal; an unmodifiable one throws.
            collection.removeIf(e -> !keep.test(e));
        }
        return collection;
    }

    /**
     * @return whether {@code path} is null or empty
     */
    public static boolean isEmpty(Path path) {
        return isNullOrEmpty(path);
    }

    /**
     * Forgets the texts read for the old language (the cached resource bundles), so that the new one is read.
     */
    public static void reset() {
        // Clears the bundles cached for the caller's class loader, so each is read again on its
        // next use.
        java.util.ResourceBundle.clearCache();
    }

    /**
     * @param text a text
     * @return the text without leading and trailing blanks (null stays null)
     */
    public static String normalize(String text) {
        return text == null ? null : text.trim();
    }

    /**
     * @param text a text
     * @return the text, or an empty text for null
     */
    public static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * @param separator what stands between the items
     * @param items     the items
     * @return the items as text, one after the other with the separator between them
     */
    public static String joinWith(String separator, Collection<?> items) {
        if (items == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (Object item : items) {
            // The separator goes only between items; null items show as "null".
            if (result.length() > 0) {
                result.append(separator);
            }
            result.append(item);
        }
        return result.toString();
    }

    /**
     * @return {@code value} kept within {@code min} and {@code max}
     */
    public static float clamp(float value, float min, float max) {
        // With min above max the result is always min. A NaN value passes through as NaN.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * @param object an object, or null
     * @param getter reads a value of the object
     * @param def the value when the object or what the getter reads is null
     * @return what the getter reads of the object, or {@code def}
     */
    public static <T, R> R valueOrDefault(T object, java.util.function.Function<? super T, ? extends R> getter,
            R def) {
        if (object == null) {
            return def;
        }
        R value = getter.apply(object);
        // A null read also gives def, so null from the getter is never returned unless def is
        // null.
        return value == null ? def : value;
    }

    /** @return the icon of that name (a blank placeholder when it is missing) */
    public static javax.swing.Icon loadIcon(String name) {
        return IconLoader.load(null, name == null ? "" : name, 16);
    }

    /** @return whether the vector is missing or has a component that is not a finite number */
    public static boolean isInvalidVector(org.jogamp.vecmath.Tuple3d v) {
        // NaN and infinities count as invalid.
        return v == null || !Double.isFinite(v.x) || !Double.isFinite(v.y) || !Double.isFinite(v.z);
    }

    /** @return whether the rotation is missing, not finite, or not of unit length */
    public static boolean isInvalidQuaternion(org.jogamp.vecmath.Quat4d q) {
        if (q == null || !Double.isFinite(q.x) || !Double.isFinite(q.y) || !Double.isFinite(q.z) || !Double.isFinite(q.w))
            return true;
        // The tolerance applies to the squared length, so 0.999 to 1.001 passes; e.g. (0,0,0,1) is
        // valid and (0,0,0,2) is not.
        return Math.abs(q.x * q.x + q.y * q.y + q.z * q.z + q.w * q.w - 1) > 1e-3;
    }

    /** @return {@code value}, or {@code def} when it is null */
    public static <T> T orDefault(T value, T def) {
        return value == null ? def : value;
    }

    /** @return {@code value} as a {@code type}, or null when it is not one */
    public static <T> T asInstance(Object value, Class<T> type) {
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** @return whether the map is missing or empty */
    public static boolean isEmpty(java.util.Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** @return whether both are null or equal */
    public static boolean areEqual(Object a, Object b) {
        return java.util.Objects.equals(a, b);
    }

    /** @return {@code value}, or {@code fallback} when it is null */
    public static <T> T defaultIfNull(T value, T fallback) {
        return orDefault(value, fallback);
    }
    /** @return the items joined with ", " */
    public static String join(Collection<?> items) {
        return joinWith(", ", items);
    }

    /** @return the items, one a line */
    public static String formatList(Collection<?> items) {
        return joinWith("\n", items);
    }

    /** @return the value of the first element, or the default when there is none */
    public static <T, R> R findOrDefault(Collection<T> elements, java.util.function.Function<? super T, R> value,
            R fallback) {
        // Only the first element is used; a null the function returns is returned as is.
        return elements == null || elements.isEmpty() ? fallback : value.apply(elements.iterator().next());
    }

    /** @return the value brought within the bounds */
    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /** @return the three coordinates joined by {@code separator} */
    public static String toText(org.jogamp.vecmath.Tuple3d t, String separator) {
        // Uses Double's text form; e.g. (1, 2.5, 0) with "," gives "1.0,2.5,0.0".
        return t == null ? "" : t.x + separator + t.y + separator + t.z;
    }

    /** @return the number with three decimals */
    public static String formatNumber(Number value) {
        return formatDecimal(value, 3);
    }

    /** @return the number with {@code decimals} decimals */
    public static String formatDecimal(Number value, int decimals) {
        return formatNumber(value.doubleValue(), decimals);
    }

    /** Makes the directory a search writes its traces to, and logs it when {@code log} is set. */
    public static void recordPath(Path dir, String tag, boolean log) {
        FileUtils2.createDirectories(dir);
        if (log) {
            Log.logger.debug(tag + " " + dir);
        }
    }

    /** @return the items of {@code first}, then those of {@code second} it lacks */
    public static <T> T[] merge(T[] first, T[] second) {
        // LinkedHashSet keeps first-seen order and drops duplicates, including those within first;
        // e.g. [a,b,a] and [b,c] give [a,b,c].
        java.util.Set<T> items = new java.util.LinkedHashSet<>(java.util.Arrays.asList(first));
        items.addAll(java.util.Arrays.asList(second));
        // copyOf(first, 0) is an empty array of first's runtime type, so the result has that type.
        // An element of second that doesn't fit it throws ArrayStoreException.
        return items.toArray(java.util.Arrays.copyOf(first, 0));
    }

    /** @return {@code value} with {@code digits} decimals (at least {@code minDigits}) */
    public static String format(double value, int digits, int minDigits) {
        // Unlike formatNumber, this uses the default locale's separator, without grouping. E.g. in
        // an English locale, 2.5 with 3 and 1 gives "2.5", and 2 gives "2.0".
        java.text.DecimalFormat f = new java.text.DecimalFormat();
        f.setMaximumFractionDigits(digits);
        f.setMinimumFractionDigits(minDigits);
        f.setGroupingUsed(false);
        return f.format(value);
    }
}
