package unnamed;

/**
 * Reads numbers typed by the user, with a default when the text is no number.
 */
public class NumberParser {

    private NumberParser() {
    }

    /**
     * @param text         the text
     * @param defaultValue value given back when the text is no whole number
     * @return the whole number in {@code text}, or {@code defaultValue}
     */
    public static int parse(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Trimmed, so blanks around a typed number still parse. Text beyond the int range also
            // falls back to the default.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @param text         the text
     * @param defaultValue value given back when the text is no whole number
     * @return the whole number in {@code text}, or {@code defaultValue}
     */
    public static Integer parseInt(String text, Integer defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @param text the text
     * @return the number in {@code text}, or 0 when it holds none
     */
    public static Float parseFloat(String text) {
        // Blank text gives 0, the same as unparseable text. Float.valueOf accepts "NaN" and
        // "Infinity" and returns them as such.
        if (text == null || text.isBlank()) {
            return 0.0F;
        }
        try {
            return Float.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return 0.0F;
        }
    }

    /**
     * Reads a settings file of {@code key=value} lines into a store (see {@link #readStream}).
     *
     * @param file  the file
     * @param store the store the values are put in
     * @return the key read last, or null when the file held none or could not be read
     */
    public static String readFile(java.io.File file, Settings2 store) {
        // try-with-resources closes the file here, because readStream leaves its stream open.
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            return readStream(in, store, file.getPath());
        } catch (java.io.IOException e) {
            // A file that can't be opened or read is logged and gives null, the same as a file
            // with no keys.
            Log.logger.error("The settings can't be read from " + file + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads settings lines from a stream into a store: each line holds a key, then {@code =} or {@code :}, then
     * the value (both trimmed; a line without either is a key with an empty value). Blank lines and lines
     * starting with {@code #} or {@code !} are skipped. The stream is read to its end and left open.
     *
     * @param in     the stream (null reads nothing)
     * @param store  the store the values are put in (as text)
     * @param source what the stream is, for the log
     * @return the key read last, or null when there was none
     */
    public static String readStream(java.io.InputStream in, Settings2 store, String source) {
        if (in == null) {
            return null;
        }
        String lastKey = null;
        java.io.BufferedReader reader = new java.io.BufferedReader(
                new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
        try {
            int count = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                // Comment lines may start with blanks before the # or !, because the check runs on
                // the trimmed line.
                if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith("!")) {
                    continue;
                }
                int equals = trimmed.indexOf('=');
                int colon = trimmed.indexOf(':');
                // The earlier of '=' and ':' splits the line, so "a:b=c" gives key "a" and value
                // "b=c".
                int separator = equals < 0 ? colon : colon < 0 ? equals : Math.min(equals, colon);
                String key = separator < 0 ? trimmed : trimmed.substring(0, separator).trim();
                String value = separator < 0 ? "" : trimmed.substring(separator + 1).trim();
                // Repeated keys are put again in file order, and lastKey names the key of the last
                // line read.
                store.put(key, value);
                lastKey = key;
                count++;
            }
            Log.logger.debug(count + " settings read from " + source);
        } catch (java.io.IOException e) {
            Log.logger.error("The settings can't be read from " + source + ": " + e.getMessage());
        }
        return lastKey;
    }

    /**
     * Reads a number that must lie within a range.
     *
     * @param text the text of the number
     * @param min the smallest value allowed
     * @param max the largest value allowed
     * @return the number
     * @throws NumberFormatException when the text is not a number or the number is outside the range
     */
    public static Double parse(String text, double min, double max) {
        if (text == null) {
            throw new NumberFormatException("no number given");
        }
        // A comma counts as a decimal point, so "2,5" reads as 2.5. Text that is no number throws
        // NumberFormatException from parseDouble itself.
        double value = Double.parseDouble(text.trim().replace(',', '.'));
        // NaN fails every comparison, so it is tested on its own. Infinities fall outside any
        // finite range.
        if (Double.isNaN(value) || value < min || value > max) {
            throw new NumberFormatException(value + " is not within " + min + " and " + max);
        }
        return value;
    }

    /**
     * @return the value of {@code text} as a switch ({@code true}/{@code false}, any case, or {@code 1}/{@code 0}),
     *         or null when it is neither
     */
    public static Boolean parseBoolean(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        // Only exactly "1" and "0" count as numbers; "2" or "yes" give null.
        if (t.equalsIgnoreCase("true") || t.equals("1")) {
            return Boolean.TRUE;
        }
        if (t.equalsIgnoreCase("false") || t.equals("0")) {
            return Boolean.FALSE;
        }
        return null;
    }

    /** @return whether {@code text} is a number */
    public static boolean isNumeric(String text) {
        return parseDouble(text) != null;
    }

    /** @return the whole number {@code text} holds (a decimal one rounded), or null when it holds none */
    public static Integer parseInteger(String text) {
        Double value = parseDouble(text);
        // Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
        return value == null ? null : (int) Math.round(value);
    }

    /** @return the number {@code text} holds, or null when it holds none */
    public static Double parseDouble(String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        try {
            double value = Double.parseDouble(text.trim());
            // "NaN" parses but is treated as no number. Infinities are kept.
            return Double.isNaN(value) ? null : value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Writes an object as JSON to a file.
     *
     * @return whether it could be written
     * @throws java.io.IOException when the file can't be written
     */
    public static boolean save(java.nio.file.Path file, JsonSerializable data) throws java.io.IOException {
        javax.json.JsonObjectBuilder builder = javax.json.Json.createObjectBuilder();
        // When the object declines to write itself, no file is touched and false is returned.
        if (!data.toJson(builder)) {
            return false;
        }
        // Files.writeString creates the file or replaces the content of an existing one.
        java.nio.file.Files.writeString(file, builder.build().toString(), java.nio.charset.StandardCharsets.UTF_8);
        return true;
    }

    /** Adds to {@code parent} a child element {@code name} holding the text of {@code value}. */
    public static void addValue(org.w3c.dom.Document document, org.w3c.dom.Element parent, String name, Object value) {
        org.w3c.dom.Element child = document.createElement(name);
        // String.valueOf writes a null value as the text "null".
        child.setTextContent(String.valueOf(value));
        parent.appendChild(child);
    }

    /** @return the number in the text (a dot as decimal separator); 0 for a text that is no number */
    public static Number parse(String text) {
        Double value = parseDouble(text);
        // Gives a Double 0.0 for null, blank, NaN or unparseable text.
        return value != null ? value : 0.0;
    }

    /**
     * Reads a line of {@code key=value} fields parted by blanks, in their order (a field without {@code =} is a
     * key with an empty value).
     *
     * @throws FileNotFoundException never from a line; declared for the definitions callers read from files
     */
    public static java.util.Map<String, String> parseFields(String line) throws java.io.FileNotFoundException {
        java.util.Map<String, String> fields = new java.util.LinkedHashMap<>();
        // A blank line splits into a single empty field, which the isEmpty check drops.
        for (String field : line.trim().split("\\s+")) {
            if (!field.isEmpty()) {
                int equals = field.indexOf('=');
                // Only the first '=' splits a field: "a=b=c" gives key "a" and value "b=c". A
                // repeated key keeps its first position but takes the later value.
                fields.put(equals < 0 ? field : field.substring(0, equals), equals < 0 ? "" : field.substring(equals + 1));
            }
        }
        return fields;
    }

    /**
     * @param text a colour as {@code #rrggbb} or {@code #rrggbbaa}
     * @return the colour
     * @throws NumberFormatException when the text is no such colour
     */
    public static java.awt.Color parseColor(String text) {
        // The '#' is optional, so "ff0000" reads like "#ff0000".
        String hex = text.trim().startsWith("#") ? text.trim().substring(1) : text.trim();
        if (hex.length() != 6 && hex.length() != 8) {
            throw new NumberFormatException("no colour: " + text);
        }
        // Eight hex digits can go past the int range, so they are parsed as a long. A non-hex
        // digit throws NumberFormatException.
        long value = Long.parseLong(hex, 16);
        // Six digits make an opaque colour from rrggbb. Eight digits are split by shifts:
        // #11223344 gives red 0x11, green 0x22, blue 0x33, alpha 0x44.
        return hex.length() == 6 ? new java.awt.Color((int) value)
                : new java.awt.Color((int) (value >> 24), (int) (value >> 16) & 0xFF, (int) (value >> 8) & 0xFF, (int) value & 0xFF);
    }
}
