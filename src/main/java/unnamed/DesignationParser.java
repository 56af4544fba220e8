/*
 * Splits a designation string into flags, a variant number and an index by testing for and
 * splitting on entries of a static string table, and builds property keys back from those parts.
 * The constructor runs parseIndex, normalizeName and stripName over the source once and keeps the
 * results in public fields. lookupForEntry passes those fields to lookupValue, which tries
 * buildKey with fewer and fewer qualifiers against a PropertyMap. classifyAngle reads a looked-up
 * value as a double angle and tests it against an open range. The static base package is null
 * after class loading, and while it stays null variant 1 is appended differently by every key
 * builder.
 */
package unnamed;

import geometry.Point22;

public class DesignationParser {
    public String baseName;
    public boolean hasPrimaryTag;
    public boolean hasSecondaryTag;
    public boolean hasTertiaryTag;
    public boolean hasVariant;
    public boolean hasQuaternaryTag;
    public boolean hasQuinaryTag;
    public String displayName;
    public String sourceName;
    public int variantIndex;
    public int numberIndex;
    /**
     * Read by buildKey, buildIndexedKey and classifyAngle; the static block sets it to null, so it
     * changes only through a later setBasePackage call.
     */
    private static String basePackage;

    /**
     * Every field is derived from s here and is not recomputed if sourceName is changed later; a
     * null s throws NullPointerException at the first contains call.
     */
    public DesignationParser(String s) {
        sourceName = s;
        hasPrimaryTag = sourceName.contains(lookupStrings[17]);
        hasSecondaryTag = sourceName.contains(lookupStrings[4]);
        hasTertiaryTag = sourceName.contains(lookupStrings[25]);
        // -1 means no variant marker; the entry 13 test runs last, so when both markers occur
        // variantIndex ends as 2.
        variantIndex = -1;
        if (sourceName.contains(lookupStrings[31])) {
            variantIndex = 1;
        }
        if (sourceName.contains(lookupStrings[13])) {
            variantIndex = 2;
        }
        // numberIndex stays -1 when the index marker is absent, and buildKey then omits the number
        // suffix.
        numberIndex = parseIndex(sourceName);
        hasQuaternaryTag = sourceName.contains(lookupStrings[22]);
        hasQuinaryTag = sourceName.contains(lookupStrings[10]);
        baseName = normalizeName(sourceName);
        // displayName keeps the variant pieces (keepVariant true) but loses the prefix, while
        // baseName strips every listed piece.
        displayName = stripName(sourceName, true, false);
        hasVariant = sourceName.contains(lookupStrings[21]);
    }

    /**
     * Returns -1 unless s contains entry 2; otherwise it takes the piece after the first split on
     * entry 12 (a regex), cuts it at entry 33 and parses the leading part. If the split yields a
     * single part it throws ArrayIndexOutOfBoundsException, and a non-numeric leading part throws
     * NumberFormatException.
     */
    public static int parseIndex(String s) {
        int index = -1;
        if (s.contains(lookupStrings[2])) {
            String[] parts = s.split(lookupStrings[12]);
            String separator = lookupStrings[33];
            String[] subParts = parts[1].split(separator);
            index = Integer.parseInt(subParts[0]);
        }
        return index;
    }

    /**
     * Without entry 7 in s the result is the initial value; otherwise it is the text between the
     * split on entry 32 and the split on entry 23, with entry 2 put in front.
     */
    public static String extractPrefix(String s) {
        String prefix = "";
        if (s.contains(lookupStrings[7])) {
            String[] parts = s.split(lookupStrings[32]);
            String separator = lookupStrings[23];
            String[] subParts = parts[1].split(separator);
            prefix = lookupStrings[2] + subParts[0];
        }
        return prefix;
    }

    /**
     * Entries 16 and 30 are always removed, and entries 19 and 6, the same pieces buildKey appends
     * for variants, only when keepVariant is false. The prefix is computed from the original s, so
     * earlier removals cannot change which prefix is found.
     */
    public static String stripName(String s, boolean keepVariant, boolean keepPrefix) {
        String result = s.replace(lookupStrings[16], "");
        result = result.replace(lookupStrings[30], "");
        if (!keepVariant) {
            result = result.replace(lookupStrings[19], "");
            result = result.replace(lookupStrings[6], "");
        }
        if (!keepPrefix) {
            String prefix = extractPrefix(s);
            result = result.replace(prefix, "");
        }
        return result;
    }

    /**
     * Does the same removals as stripName with both flags false, plus entries 18, 3, 26, 28 and
     * 20. Each replace works on the previous result, so a removal can join its neighbours into a
     * new match for a later entry.
     */
    public static String normalizeName(String s) {
        String prefix = extractPrefix(s);
        String result = s.replace(lookupStrings[16], "");
        result = result.replace(lookupStrings[30], "");
        result = result.replace(lookupStrings[19], "");
        result = result.replace(lookupStrings[6], "");
        result = result.replace(lookupStrings[18], "");
        result = result.replace(lookupStrings[3], "");
        result = result.replace(lookupStrings[26], "");
        result = result.replace(lookupStrings[28], "");
        result = result.replace(lookupStrings[20], "");
        result = result.replace(prefix, "");
        return result;
    }

    /**
     * Starts from entry 11 and takes one of three shapes. A name equal to entry 15 gets entry 5
     * and ignores every flag. Otherwise secondary gives entry 29 and honours only firstMarker.
     * Otherwise the name itself is used, after entry 24 when primary is set. Every shape then gets
     * the variant and number suffixes.
     */
    public static String buildKey(String name, int variant, int number, boolean tertiary,
        boolean primary, boolean secondary, boolean firstMarker, boolean secondMarker) {
        String pkg = getBasePackage();
        String prefix = lookupStrings[11];
        if (lookupStrings[15].equals(name)) {
            String key = prefix + lookupStrings[5];
            // Variant 1 appends entry 19 and, once a base package is set, falls through to append
            // entry 6 as well; variant 2 appends only entry 6; any other value, including -1, adds
            // nothing.
            switch (variant) {
                case 1:
                    key = key + lookupStrings[19];
                    if (pkg == null) {
                        break;
                    }
                    // fall through

                case 2:
                    key = key + lookupStrings[6];
                    break;

                default:
                    break;
            }
            // For example, number 3 appends entry 2 and then "3"; -1 leaves the suffix off, which
            // is how lookupValue drops the number in its last fallback.
            if (number != -1) {
                key = key + lookupStrings[2] + String.valueOf(number);
            }
            return key;
        }
        if (secondary) {
            String key = prefix + lookupStrings[29];
            switch (variant) {
                case 1:
                    key = key + lookupStrings[19];
                    if (pkg == null) {
                        break;
                    }
                    // fall through

                case 2:
                    key = key + lookupStrings[6];
                    break;

                default:
                    break;
            }
            if (number != -1) {
                key = key + lookupStrings[2] + String.valueOf(number);
            }
            if (firstMarker) {
                key = key + lookupStrings[16];
            }
            return key;
        }
        if (primary) {
            prefix = prefix + lookupStrings[24];
        }
        String key = prefix + "" + name;
        if (!primary) {
            String lowerName = name.toLowerCase();
            // The suffix depends on tertiary (entry 28 when set, entry 1 otherwise) and is skipped
            // when the lowercased name contains entry 0 or entry 9.
            if (!lowerName.contains(lookupStrings[0]) && !name.toLowerCase().contains(lookupStrings[9])) {
                key = key + (tertiary ? lookupStrings[28] : lookupStrings[1]);
            }
        }
        switch (variant) {
            case 1:
                key = key + lookupStrings[19];
                if (pkg == null) {
                    break;
                }
                // fall through

            case 2:
                key = key + lookupStrings[6];
                break;

            default:
                break;
        }
        if (number != -1) {
            key = key + lookupStrings[2] + String.valueOf(number);
        }
        if (firstMarker) {
            key = key + lookupStrings[16];
        }
        // firstMarker applies to primary and non-primary names alike, but secondMarker only to
        // non-primary ones.
        if (!primary && secondMarker) {
            key = key + lookupStrings[30];
        }
        return key;
    }

    /**
     * Appends the same variant and number suffixes as buildKey, but the base comes from prefixFor
     * instead of the name flags.
     */
    public static String buildIndexedKey(String s, int variant, int number) {
        String pkg = getBasePackage();
        String key = prefixFor(s);
        switch (variant) {
            case 1:
                key = key + lookupStrings[19];
                if (pkg == null) {
                    break;
                }
                // fall through

            case 2:
                key = key + lookupStrings[6];
                break;

            default:
                break;
        }
        if (number != -1) {
            key = key + lookupStrings[2] + String.valueOf(number);
        }
        return key;
    }

    /**
     * A case-insensitive match on entry 14 returns entry 27 alone; any other s is appended after
     * entries 8 and 24.
     */
    public static String prefixFor(String s) {
        if (lookupStrings[14].equalsIgnoreCase(s)) {
            return lookupStrings[27];
        }
        String prefix = lookupStrings[8] + lookupStrings[24];
        return prefix + "" + s;
    }

    /**
     * Tries three keys in order and returns on the first hit: the full key, then the key with
     * variant -1, then the key with variant and number both -1. It returns null only when none of
     * the three is contained.
     */
    public static Object lookupValue(PropertyMap map,
                                       String s, int variant, int number, boolean tertiary, boolean primary,
                                       boolean secondary, boolean firstMarker, boolean secondMarker) {
        String key = buildKey(s, variant, number, tertiary, primary, secondary, firstMarker, secondMarker);
        if (map.containsKey(key)) {
            return map.get(key);
        }
        key = buildKey(s, -1, number, tertiary, primary, secondary, firstMarker, secondMarker);
        if (map.containsKey(key)) {
            return map.get(key);
        }
        key = buildKey(s, -1, -1, tertiary, primary, secondary, firstMarker, secondMarker);
        if (map.containsKey(key)) {
            return map.get(key);
        }
        return null;
    }

    /**
     * Passes baseName rather than displayName, and false for both marker flags, so keys ending in
     * a marker piece are not looked up this way.
     */
    public static Object lookupForEntry(PropertyMap map, DesignationParser entry) {
        return lookupValue(map, entry.baseName,
                entry.variantIndex, entry.numberIndex, entry.hasTertiaryTag,
                entry.hasPrimaryTag, entry.hasSecondaryTag, false, false);
    }

    /**
     * Returns -1 for a null argument or a missing value, 1 when the angle lies strictly inside
     * (range.x, range.y), and 0 otherwise. A stored value that is not a Double throws
     * ClassCastException at the cast.
     */
    public static int classifyAngle(PropertyMap map, String s, int variant, int number, Point22 range) {
        String pkg = getBasePackage();
        if (map == null || s == null || range == null) {
            return -1;
        }
        Object value = lookupValue(map, s, variant, number, false, false, false, false, false);
        if (value == null) {
            return -1;
        }
        double angle = (Double) value;
        // For keys accepted by ConfigHolder2.hasTagC the angle is folded by PI: with no base
        // package set, -0.5 becomes about 2.64, and 4.0 becomes about 0.86. The second test
        // against the value minus PI lets a range below zero match as well.
        if (ConfigHolder2.hasTagC(buildKey(s, variant, number, false, false, false, false, false))) {
            double normalized = angle;
            if (normalized < 0.0D) {
                normalized += Math.PI;
                if (pkg != null) {
                    normalized -= Math.PI;
                }
            }
            while (normalized > Math.PI) {
                normalized -= Math.PI;
            }
            // Both bounds are exclusive, so an angle equal to range.x or range.y counts as
            // outside.
            if (normalized > range.x && normalized < range.y) {
                return 1;
            }
            if (normalized - Math.PI > range.x && normalized - Math.PI < range.y) {
                return 1;
            }
            return 0;
        }
        if (angle > range.x && angle < range.y) {
            return 1;
        }
        return 0;
    }

    // The key of a designation without variant or number, as the item classes look their fields up
    public static String parse(String s) {
        return prefixFor(s);
    }

    public static String lookup(String s) {
        return prefixFor(s);
    }

    // The property key of a designation, as the item classes store their measured values
    public static String create(String name, int variant, int number, boolean tertiary,
        boolean primary, boolean secondary, boolean firstMarker, boolean secondMarker) {
        return buildKey(name, variant, number, tertiary, primary, secondary, firstMarker, secondMarker);
    }

    /**
     * Identical to create; both forward their arguments unchanged to buildKey.
     */
    public static String createKey(String name, int variant, int number, boolean tertiary,
        boolean primary, boolean secondary, boolean firstMarker, boolean secondMarker) {
        return buildKey(name, variant, number, tertiary, primary, secondary, firstMarker, secondMarker);
    }

    /**
     * Changes the variant 1 suffix in every later key build and the angle folding in
     * classifyAngle, so keys built before and after a change can differ.
     */
    public static void setBasePackage(String s) {
        basePackage = s;
    }

    public static String getBasePackage() {
        return basePackage;
    }
    /**
     * Filled once by the static block with 34 entries; every index used above must stay below 34.
     */
    private static final String lookupStrings[];

    // Decodes the string table: each chunk's length is stored in the char after the previous chunk.
    static {
        String[] strings = new String[34];
        int count = 0;
        // Ensures the class starts with no base package.
        setBasePackage(null);
        int key = 84;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 5;
        int position = -1;
        boolean secondBlob = false;
        if (blob.isEmpty()) {
            java.util.Arrays.fill(strings, "");
        } else
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                char mask;
                // Each char is XORed with the key combined with one of seven masks, picked by the
                // char's position within the chunk modulo 7.
                switch (index % 7) {
                    case 0:
                        mask = '`';
                        break;

                    case 1:
                        mask = '=';
                        break;

                    case 2:
                        mask = '!';
                        break;

                    case 3:
                        mask = '\024';
                        break;

                    case 4:
                        mask = 'd';
                        break;

                    case 5:
                        mask = 'W';
                        break;

                    default:
                        mask = '\003';
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            // Entries are interned and stored in decoding order, so an index counts chunks across
            // both blobs.
            strings[count++] = (new String(chars)).intern();
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            // When the first blob ends, decoding restarts once over a second blob with its own key
            // and first chunk length; the end of the second blob stops the loop.
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            key = 125;
            blob = "";
            blobLength = blob.length();
            chunkLength = 7;
            position = -1;
        }

        lookupStrings = strings;
    }
}
