/*
 * Holds a process-wide configuration in static fields: nine optional section maps, the last raw
 * config map, and a small image cache. The static initializer first unpacks the table of lookup
 * keys that every other method indexes into. It then creates empty config and resource maps and
 * leaves each section null. applyConfig takes a raw PropertyMap, copies selected values into the
 * section maps (creating each one on first use), parses text values through TextParser, and loads
 * five images through ResourceLocator and ImageUtils. The per-section getters read those maps back
 * and fall back to null, 18 or true while a section does not exist, so they only reflect
 * configuration after applyConfig has run.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class ConfigLoader {
    /**
     * Replaced as a whole by each applyConfig call. The section maps below are built from it but
     * are not cleared when it changes.
     */
    public static PropertyMap config;

    /**
     * Each section stays null until applyConfig meets one of that section's keys. Every getter
     * checks for null first and returns its default instead of reading the map.
     */
    public static PropertyMap firstSection;
    public static PropertyMap secondSection;
    public static PropertyMap thirdSection;
    public static PropertyMap fourthSection;
    public static PropertyMap fifthSection;
    public static PropertyMap sixthSection;
    public static PropertyMap seventhSection;
    public static PropertyMap eighthSection;
    public static PropertyMap ninthSection;

    /**
     * Image cache filled at the end of applyConfig and read by loadImage. It is private, so only
     * this class writes to it.
     */
    private static PropertyMap resources;

    /**
     * These public keys are copied from fixed positions of the lookup table in the static
     * initializer, so they depend on the table's order.
     */
    public static final String SOURCE_PATH_KEY;
    /**
     * Count returned by every count getter when its section is null or lacks the count entry.
     */
    public static final int DEFAULT_VALUE = 18;
    public static final String NAME_KEY;
    public static final String HEADER_KEY;
    public static final String ENCODING_KEY;
    public static final String VERSION_KEY;

    /**
     * Lookup-key table of 89 entries. Every map access in this class reads a fixed index of it, so
     * reordering the table changes which keys all these methods use.
     */
    private static final String[] strings;

    static {
        // Unpacks the XOR-encoded lookup keys, read from two length-prefixed segments
        String[] decoded = new String[89];
        // count is the next free slot in decoded, i is the cursor into source and c is the length
        // of the chunk about to be cut. Starting i at -1 makes the first i += 1 land on position
        // 0. The first length is given inline; later lengths come from the character just before
        // each chunk.
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        int i = -1;
        char c = '\r';
        // With no packed data every slot is filled directly, so the later indexed reads never meet
        // a null entry.
        if (source.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        decode:
        while (true) {
            // Segment key for the first segment. The outer loop restarts for each chunk of that
            // segment, which resets this value before each one.
            int key = 95;
            // Advancing i by one first skips the length character, then c characters are cut.
            String chunk = source.substring(i += 1, i + c);
            // mode -1 marks the first segment and 0 the second. It decides what happens when a
            // chunk has been stored and the data runs out.
            int mode = -1;
            for (;;) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int index = 0;
                do {
                    int maskByte;
                    // The mask cycles with period 7 over positions in the chunk, so positions 0, 7
                    // and 14 share one mask, and positions 1, 8 and 15 share another.
                    switch (index % 7) {
                        case 1:
							maskByte = 101;
							break;
						case 2:
							maskByte = 89;
							break;
						case 3:
							maskByte = 83;
							break;
						case 4:
							maskByte = 127;
							break;
						case 5:
							maskByte = 8;
							break;
						case 0:
							maskByte = '\016';
							break;
						default:
							maskByte = ')';
							break;
					}
                    // Each character is XORed with both the segment key and its positional mask.
                    // XOR is its own inverse, so applying the same pair again gives back the
                    // packed character.
                    chars[index] = (char) (chars[index] ^ key ^ maskByte);
                    index += 1;
                } while (index < length);
                // Interning makes equal keys share one String instance across the table.
                String decodedValue = new String(chars).intern();
                switch (mode) {
                    // Second segment: reaching the end of source ends the whole decode. Otherwise
                    // the break leaves only the switch, so control reaches the second-segment
                    // setup below and cuts the next chunk with the second key.
                    case 0:
                        decoded[count++] = decodedValue;
                        i += c;
                        if (i < sourceLength) {
                            c = source.charAt(i);
                            break;
                        }
                        break decode;
                    // First segment: while data remains, the next length is read and the outer
                    // loop restarts. When it runs out, the cursor and length are reset and control
                    // drops to the second-segment setup.
                    default:
                        decoded[count++] = decodedValue;
                        i += c;
                        if (i < sourceLength) {
                            c = source.charAt(i);
                            continue decode;
                        } else {
                            source = "";
                            sourceLength = source.length();
                            c = '\'';
                            i = -1;
                        }
                        break;
                }
                // Second-segment setup: switch the key, skip the length character, cut the chunk
                // and mark mode 0, then loop back to unmask it.
                key = 6;
                i += 1;
                chunk = source.substring(i, i + c);
                mode = 0;
            }
        }
        // The table is published only after the loop ends, and the named keys below are read from
        // it.
        strings = decoded;
        SOURCE_PATH_KEY = strings[67];
        NAME_KEY = strings[49];
        HEADER_KEY = strings[4];
        ENCODING_KEY = strings[64];
        VERSION_KEY = strings[28];
        // Starts as an empty map, so code reading config before applyConfig gets an empty map
        // rather than null.
        config = new PropertyMap();
        // Sections start null, so each getter returns its default until applyConfig creates the
        // section.
        firstSection = null;
        secondSection = null;
        thirdSection = null;
        fourthSection = null;
        fifthSection = null;
        sixthSection = null;
        seventhSection = null;
        eighthSection = null;
        ninthSection = null;
        resources = new PropertyMap();
    }

    /**
     * Returns what applyConfig cached under key, cast to BufferedImage. A stored value of another
     * type throws ClassCastException. The cache is only filled once applyConfig has run.
     */
    public static BufferedImage loadImage(String key) {
        return (BufferedImage) resources.get(key);
    }

    /**
     * Stores data as the current config and copies parts of it into the section maps, then loads
     * five images. Sections are only created, never reset, so a second call overwrites entries
     * whose keys it finds and keeps earlier entries of the same section. Sections one to three
     * receive four kinds of entry (values, name, parsed blocks, parsed tree); sections four to
     * nine receive the first three.
     */
    public static void applyConfig(PropertyMap data) {
        config = data;

        // First
        if (config.containsKey(strings[60])) {
            if (firstSection == null) {
                firstSection = new PropertyMap();
            }
            // split("") turns the string into one-character strings, for example "abc" becomes
            // {"a","b","c"}. Presence is tested on one key while the value is read from another,
            // and that value must be a String or the cast throws.
            firstSection.put(strings[65], ((String) config.get(strings[87]))
                    .split(""));
        }
        if (config.containsKey(strings[10])) {
            if (firstSection == null) {
                firstSection = new PropertyMap();
            }
            // The name goes through the map's setName rather than put, so getFirstName's lookup by
            // key is a separate path.
            firstSection.setName((String) config.get(strings[5]));
        }
        if (config.containsKey(strings[18])) {
            if (firstSection == null) {
                firstSection = new PropertyMap();
            }
            // A null value is skipped so parseBlocks never receives null. The section is still
            // created because its key was present.
            String preDiscriptionString = (String) config.get(strings[9]);

            if (preDiscriptionString != null) {
                ArrayList<PropertyMap> translated = TextParser
                        .parseBlocks(preDiscriptionString);
                firstSection.put(strings[35], translated);
            }

        }
        if (config.containsKey(strings[23])) {
            if (firstSection == null) {
                firstSection = new PropertyMap();
            }
            // Unlike the blocks entry, this value is passed to parseTree without a null check, and
            // the result is stored as returned.
            PropertyMap preDisciption = TextParser
                    .parseTree((String) config.get(strings[36]));
            firstSection.put(strings[86], preDisciption);
        }

        // Second
        if (config.containsKey(strings[51])) {
            if (secondSection == null) {
                secondSection = new PropertyMap();
            }
            // Same four steps as the first section, with this section's own indexes into the
            // lookup table. The values, blocks and tree entries share their storage keys with the
            // first section.
            secondSection.put(strings[65], ((String) config.get(strings[24]))
                    .split(""));
        }
        if (config.containsKey(strings[82])) {
            if (secondSection == null) {
                secondSection = new PropertyMap();
            }
            secondSection.setName((String) config.get(strings[8]));
        }
        if (config.containsKey(strings[41])) {
            if (secondSection == null) {
                secondSection = new PropertyMap();
            }
            String preDiscriptionString = (String) config.get(strings[55]);

            if (preDiscriptionString != null) {
                ArrayList<PropertyMap> translated = TextParser
                        .parseBlocks(preDiscriptionString);
                secondSection.put(strings[35], translated);
            }

        }
        if (config.containsKey(strings[57])) {
            if (secondSection == null) {
                secondSection = new PropertyMap();
            }
            PropertyMap preDisciption = TextParser
                    .parseTree((String) config.get(strings[77]));
            secondSection.put(strings[86], preDisciption);
        }

        // Third
        if (config.containsKey(strings[85])) {
            if (thirdSection == null) {
                thirdSection = new PropertyMap();
            }
            // Third section: the same lazy creation and storage keys, with its own source keys.
            thirdSection.put(strings[65], ((String) config.get(strings[27]))
                    .split(""));
        }
        if (config.containsKey(strings[45])) {
            if (thirdSection == null) {
                thirdSection = new PropertyMap();
            }
            thirdSection.setName((String) config.get(strings[30]));
        }
        if (config.containsKey(strings[15])) {
            if (thirdSection == null) {
                thirdSection = new PropertyMap();
            }
            String preDiscriptionString = (String) config.get(strings[33]);

            if (preDiscriptionString != null) {
                ArrayList<PropertyMap> translated = TextParser
                        .parseBlocks(preDiscriptionString);
                thirdSection.put(strings[35], translated);
            }

        }
        if (config.containsKey(strings[54])) {
            if (thirdSection == null) {
                thirdSection = new PropertyMap();
            }
            PropertyMap preDisciption = TextParser
                    .parseTree((String) config.get(strings[34]));
            thirdSection.put(strings[86], preDisciption);
        }

        // Fourth
        if (config.containsKey(strings[11])) {
            // From this section on no parseTree entry is stored, so only values, name and blocks
            // are filled. The map is created by whichever of the section's keys is seen first, and
            // later checks reuse it.
            if (fourthSection == null) {
                fourthSection = new PropertyMap();
            }

            fourthSection.put(strings[65], ((String) config.get(strings[2]))
                    .split(""));
            ((String) config.get(strings[2])).split("");
        }
        if (config.containsKey(strings[13])) {
            if (fourthSection == null) {
                fourthSection = new PropertyMap();
            }
            fourthSection.setName((String) config.get(strings[63]));
        }
        if (config.containsKey(strings[1])) {
            if (fourthSection == null) {
                fourthSection = new PropertyMap();
            }
            String preDiscriptionString = (String) config.get(strings[3]);

            // parseBlocks runs only for a non-null string, so an absent value leaves any earlier
            // blocks entry in place.
            if (preDiscriptionString != null) {
                ArrayList<PropertyMap> translated = TextParser
                        .parseBlocks(preDiscriptionString);
                fourthSection.put(strings[35], translated);
            }

        }

    
        // Fifth
        if (config.containsKey(strings[16])) {
            // Fifth section follows the same three-entry pattern as the fourth.
            if (fifthSection == null) {
                fifthSection = new PropertyMap();
            }

            fifthSection.put(strings[65], ((String) config.get(strings[68]))
                    .split(""));
            ((String) config.get(strings[68])).split("");
        }
        if (config.containsKey(strings[61])) {
            if (fifthSection == null) {
                fifthSection = new PropertyMap();
            }
            fifthSection.setName((String) config.get(strings[81]));
        }
        if (config.containsKey(strings[42])) {
            if (fifthSection == null) {
                fifthSection = new PropertyMap();
            }
            String preDiscriptionString = (String) config.get(strings[76]);

            // Same null guard as the other sections: no entry is written when the string is
            // absent.
            if (preDiscriptionString != null) {
                ArrayList<PropertyMap> translated = TextParser
                        .parseBlocks(preDiscriptionString);
                fifthSection.put(strings[35], translated);
            }

        }

        // Sixth
        if (config.containsKey(strings[17])) {
            // Sixth section follows the same three-entry pattern.
            if (sixthSection == null) {
                sixthSection = new PropertyMap();
            }

            sixthSection.put(strings[65], ((String) config.get(strings[73]))
                    .split(""));
            ((String) config.get(strings[73])).split("");
        }
        if (config.containsKey(strings[78])) {
            if (sixthSection == null) {
                sixthSection = new PropertyMap();
            }
            sixthSection.setName((String) config.get(strings[7]));
        }
        if (config.containsKey(strings[47])) {
            if (sixthSection == null) {
                sixthSection = new PropertyMap();
            }
            String preDiscriptionString = (String) config.get(strings[25]);

            if (preDiscriptionString != null) {
                ArrayList<PropertyMap> translated = TextParser
                        .parseBlocks(preDiscriptionString);
                sixthSection.put(strings[35], translated);
            }

        }

        // Seventh
        if (config.containsKey(strings[74])) {
            // Seventh section follows the same three-entry pattern.
            if (seventhSection == null) {
                seventhSection = new PropertyMap();
            }

            seventhSection.put(strings[65], ((String) config.get(strings[6]))
                    .split(""));
            ((String) config.get(strings[6])).split("");
        }
        if (config.containsKey(strings[20])) {
            if (seventhSection == null) {
                seventhSection = new PropertyMap();
            }
            seventhSection.setName((String) config.get(strings[69]));
        }
        if (config.containsKey(strings[21])) {
            if (seventhSection == null) {
                seventhSection = new PropertyMap();
            }
            String preDiscriptionString = (String) config.get(strings[38]);

            if (preDiscriptionString != null) {
                ArrayList<PropertyMap> translated = TextParser
                        .parseBlocks(preDiscriptionString);
                seventhSection.put(strings[35], translated);
            }

        }

        // Eighth
        if (config.containsKey(strings[71])) {
            // Eighth section follows the same three-entry pattern.
            if (eighthSection == null) {
                eighthSection = new PropertyMap();
            }

            eighthSection.put(strings[65], ((String) config.get(strings[84]))
                    .split(""));
            ((String) config.get(strings[84])).split("");
        }
        if (config.containsKey(strings[75])) {
            if (eighthSection == null) {
                eighthSection = new PropertyMap();
            }
            eighthSection.setName((String) config.get(strings[37]));
        }
        if (config.containsKey(strings[58])) {
            if (eighthSection == null) {
                eighthSection = new PropertyMap();
            }
            String preDiscriptionString = (String) config.get(strings[72]);

            if (preDiscriptionString != null) {
                ArrayList<PropertyMap> translated = TextParser
                        .parseBlocks(preDiscriptionString);
                eighthSection.put(strings[35], translated);
            }

        }

        // Ninth
        if (config.containsKey(strings[79])) {
            // Ninth section follows the same three-entry pattern.
            if (ninthSection == null) {
                ninthSection = new PropertyMap();
            }

            ninthSection.put(strings[65], ((String) config.get(strings[52]))
                    .split(""));
            ((String) config.get(strings[52])).split("");
        }
        if (config.containsKey(strings[22])) {
            if (ninthSection == null) {
                ninthSection = new PropertyMap();
            }
            ninthSection.setName((String) config.get(strings[19]));
        }
        if (config.containsKey(strings[66])) {
            if (ninthSection == null) {
                ninthSection = new PropertyMap();
            }
            String preDiscriptionString = (String) config.get(strings[83]);

            if (preDiscriptionString != null) {
                ArrayList<PropertyMap> translated = TextParser
                        .parseBlocks(preDiscriptionString);
                ninthSection.put(strings[35], translated);
            }

        }

        // Images are loaded on every call, whether or not any section keys were present. Each
        // configured path is cast to String, resolved to a URL and read, and the result replaces
        // any image cached by an earlier call under the same key.
        resources.put(strings[53], ImageUtils.readImage(ResourceLocator
                .resolveUrl((String) config.get(strings[50]))));
        resources.put(strings[59], ImageUtils.readImage(ResourceLocator
                .resolveUrl((String) config.get(strings[14]))));
        resources.put(strings[29], ImageUtils.readImage(ResourceLocator
                .resolveUrl((String) config.get(strings[12]))));
        resources.put(strings[31], ImageUtils.readImage(ResourceLocator
                .resolveUrl((String) config.get(strings[40]))));
        resources.put(strings[70], ImageUtils.readImage(ResourceLocator
                .resolveUrl((String) config.get(strings[39]))));
    }

    /**
     * Returns the one-character array stored by applyConfig, or null while the section does not
     * exist.
     */
    public static String[] getFirstValues() {
        if (firstSection == null) {
            return null;
        }
        return (String[]) firstSection.get(strings[65]);
    }

    /**
     * Parses the stored count as a decimal int, so "24" gives 24. An absent section or entry gives
     * 18, and a non-numeric string throws NumberFormatException.
     */
    public static int getFirstCount() {
        if (firstSection == null) {
            return DEFAULT_VALUE;
        }
        return firstSection.containsKey(strings[56]) ? Integer
                .parseInt((String) firstSection.get(strings[56]))
                : DEFAULT_VALUE;
    }

    /**
     * Reports active unless the stored flag equals the reference entry ignoring case, so "X" and
     * "x" both match. A missing section or missing flag reads as active.
     */
    public static boolean isFirstActive() {
        if (firstSection == null) {
            return true;
        }
        return firstSection.containsKey(strings[26]) ? !((String) firstSection
                .get(strings[26])).equalsIgnoreCase(strings[88])
                : true;
    }

    /**
     * Reads the name entry from the section map, or returns null while the section does not exist.
     */
    public static String getFirstName() {
        if (firstSection == null) {
            return null;
        }
        return (String) firstSection.get(strings[48]);
    }

    /**
     * Returns the list built by TextParser.parseBlocks. The cast is unchecked, so a list of
     * another element type fails only when its elements are used.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<PropertyMap> getFirstEntries() {
        if (firstSection == null) {
            return null;
        }
        return (ArrayList<PropertyMap>) firstSection.get(strings[35]);
    }

    /**
     * Returns the map built by TextParser.parseTree in applyConfig, or null while the section does
     * not exist.
     */
    public static PropertyMap getFirstDetails() {
        if (firstSection == null) {
            return null;
        }
        return (PropertyMap) firstSection.get(strings[86]);
    }

    /**
     * Same null-section fallback as getFirstValues; the array is cast from whatever the map holds
     * under the key read here.
     */
    public static String[] getSecondValues() {
        if (secondSection == null) {
           
			return null;

		}
        return (String[]) secondSection.get(strings[32]);
    }

    /**
     * Same parsing and fallback to 18 as getFirstCount, applied to the second section.
     */
    public static int getSecondCount() {
        if (secondSection == null) {
            return DEFAULT_VALUE;
        }
        return secondSection.containsKey(strings[56]) ? Integer
                .parseInt((String) secondSection.get(strings[56]))
                : DEFAULT_VALUE;
    }

    /**
     * Same rule as isFirstActive: a null section is treated as active.
     */
    public static boolean isSecondActive() {
        if (secondSection == null) {
            return true;
        }
        return secondSection.containsKey(strings[44]) ? !((String) secondSection
                .get(strings[26])).equalsIgnoreCase(strings[46])
                : true;
    }

    public static String getSecondName() {
        if (secondSection == null) {
            return null;
        }
        return (String) secondSection.get(strings[48]);
    }

    /**
     * Unchecked cast as in getFirstEntries; null while the section does not exist.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<PropertyMap> getSecondEntries() {
        if (secondSection == null) {
            return null;
        }
        return (ArrayList<PropertyMap>) secondSection.get(strings[35]);
    }

    public static PropertyMap getSecondDetails() {
        if (secondSection == null) {
            return null;
        }
        return (PropertyMap) secondSection.get(strings[86]);
    }

    public static String[] getThirdValues() {
        if (thirdSection == null) {
            return null;
        }
        return (String[]) thirdSection.get(strings[65]);
    }

    /**
     * Third-section count: a decimal string is parsed, otherwise 18 is returned.
     */
    public static int getThirdCount() {
        if (thirdSection == null) {
            return DEFAULT_VALUE;
        }
        return thirdSection.containsKey(strings[56]) ? Integer
                .parseInt((String) thirdSection.get(strings[56]))
                : DEFAULT_VALUE;
    }

    /**
     * Third-section flag: false only on a case-insensitive match with the reference entry.
     */
    public static boolean isThirdActive() {
        if (thirdSection == null) {
            return true;
        }
        return thirdSection.containsKey(strings[26]) ? !((String) thirdSection
                .get(strings[26])).equalsIgnoreCase(strings[88])
                : true;
    }

    public static String getThirdName() {
        if (thirdSection == null) {
            return null;
        }
        return (String) thirdSection.get(strings[48]);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<PropertyMap> getThirdEntries() {
        if (thirdSection == null) {
            return null;
        }
        return (ArrayList<PropertyMap>) thirdSection.get(strings[35]);
    }

    public static PropertyMap getThirdDetails() {
        if (thirdSection == null) {
            return null;
        }
        return (PropertyMap) thirdSection.get(strings[62]);
    }

    public static String[] getFourthValues() {
        if (fourthSection == null) {
            return null;
        }
        return (String[]) fourthSection.get(strings[65]);
    }

    /**
     * Fourth-section count with the same fallback to 18 and the same NumberFormatException on bad
     * text.
     */
    public static int getFourthCount() {
        if (fourthSection == null) {
            return DEFAULT_VALUE;
        }
        return fourthSection.containsKey(strings[56]) ? Integer
                .parseInt((String) fourthSection.get(strings[56]))
                : DEFAULT_VALUE;
    }

    public static boolean isFourthActive() {
        if (fourthSection == null) {
            return true;
        }
        return fourthSection.containsKey(strings[26]) ? !((String) fourthSection
                .get(strings[26])).equalsIgnoreCase(strings[88])
                : true;
    }

    /**
     * Fourth-section name, or null while the section does not exist.
     */
    public static String getFourthName() {
        if (fourthSection == null) {
            return null;
        }
        return (String) fourthSection.get(strings[48]);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<PropertyMap> getFourthEntries() {
        if (fourthSection == null) {
            return null;
        }
        return (ArrayList<PropertyMap>) fourthSection.get(strings[35]);
    }

    public static String[] getFifthValues() {
        if (fifthSection == null) {
            return null;
        }
        return (String[]) fifthSection.get(strings[65]);
    }

    /**
     * Fifth-section count; a missing section or entry gives 18.
     */
    public static int getFifthCount() {
        if (fifthSection == null) {
            return DEFAULT_VALUE;
        }
        return fifthSection.containsKey(strings[56]) ? Integer
                .parseInt((String) fifthSection.get(strings[56]))
                : DEFAULT_VALUE;
    }

    /**
     * Fifth-section flag; missing data reads as active.
     */
    public static boolean isFifthActive() {
        if (fifthSection == null) {
            return true;
        }
        return fifthSection.containsKey(strings[26]) ? !((String) fifthSection
                .get(strings[26])).equalsIgnoreCase(strings[88])
                : true;
    }

    public static String getFifthName() {
        if (fifthSection == null) {
            return null;
        }
        return (String) fifthSection.get(strings[48]);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<PropertyMap> getFifthEntries() {
        if (fifthSection == null) {
            return null;
        }
        return (ArrayList<PropertyMap>) fifthSection.get(strings[35]);
    }

    public static PropertyMap getFifthDetails() {
        if (fifthSection == null) {
            return null;
        }
        return (PropertyMap) fifthSection.get(strings[86]);
    }

    /**
     * Sixth-section values array, or null while the section does not exist.
     */
    public static String[] getSixthValues() {
        if (sixthSection == null) {
            return null;
        }
        return (String[]) sixthSection.get(strings[65]);
    }

    public static int getSixthCount() {
        if (sixthSection == null) {
            return DEFAULT_VALUE;
        }
        return sixthSection.containsKey(strings[56]) ? Integer
                .parseInt((String) sixthSection.get(strings[56]))
                : DEFAULT_VALUE;
    }

    /**
     * Sixth-section flag with the same case-insensitive comparison.
     */
    public static boolean isSixthActive() {
        if (sixthSection == null) {
            return true;
        }
        return sixthSection.containsKey(strings[26]) ? !((String) sixthSection
                .get(strings[26])).equalsIgnoreCase(strings[88])
                : true;
    }

    public static String getSixthName() {
        if (sixthSection == null) {
            return null;
        }
        return (String) sixthSection.get(strings[48]);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<PropertyMap> getSixthEntries() {
        if (sixthSection == null) {
            return null;
        }
        return (ArrayList<PropertyMap>) sixthSection.get(strings[35]);
    }

    /**
     * Seventh-section values array, or null while the section does not exist.
     */
    public static String[] getSeventhValues() {
        if (seventhSection == null) {
            return null;
        }
        return (String[]) seventhSection.get(strings[65]);
    }

    /**
     * Seventh-section count; for example, a stored "5" gives 5 and an absent entry gives 18.
     */
    public static int getSeventhCount() {
        if (seventhSection == null) {
            return DEFAULT_VALUE;
        }
        return seventhSection.containsKey(strings[56]) ? Integer
                .parseInt((String) seventhSection.get(strings[56]))
                : DEFAULT_VALUE;
    }

    public static boolean isSeventhActive() {
        if (seventhSection == null) {
            return true;
        }
        return seventhSection.containsKey(strings[26]) ? !((String) seventhSection
                .get(strings[26])).equalsIgnoreCase(strings[88])
                : true;
    }

    public static String getSeventhName() {
        if (seventhSection == null) {
            return null;
        }
        return (String) seventhSection.get(strings[0]);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<PropertyMap> getSeventhEntries() {
        if (seventhSection == null) {
            return null;
        }
        return (ArrayList<PropertyMap>) seventhSection.get(strings[80]);
    }

    public static String[] getEighthValues() {
        if (eighthSection == null) {
            return null;
        }
        return (String[]) eighthSection.get(strings[65]);
    }

    /**
     * Eighth-section count with the usual fallback to 18.
     */
    public static int getEighthCount() {
        if (eighthSection == null) {
            return DEFAULT_VALUE;
        }
        return eighthSection.containsKey(strings[56]) ? Integer
                .parseInt((String) eighthSection.get(strings[56]))
                : DEFAULT_VALUE;
    }

    public static boolean isEighthActive() {
        if (eighthSection == null) {
            return true;
        }
        return eighthSection.containsKey(strings[26]) ? !((String) eighthSection
                .get(strings[26])).equalsIgnoreCase(strings[88])
                : true;
    }

    public static String getEighthName() {
        if (eighthSection == null) {
            return null;
        }
        return (String) eighthSection.get(strings[48]);
    }

    /**
     * Eighth-section blocks list, cast unchecked as in the other entry getters.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<PropertyMap> getEighthEntries() {
        if (eighthSection == null) {
            return null;
        }
        return (ArrayList<PropertyMap>) eighthSection.get(strings[35]);
    }

    public static PropertyMap getEighthDetails() {
        if (eighthSection == null) {
            return null;
        }
        return (PropertyMap) eighthSection.get(strings[86]);
    }

    public static String[] getNinthValues() {
        if (ninthSection == null) {
            return null;
        }
        return (String[]) ninthSection.get(strings[65]);
    }

    /**
     * Ninth-section count: it returns 18 when the section is null or the tested key is absent, and
     * otherwise parses the string read from the map.
     */
    public static int getNinthCount() {
        if (ninthSection == null) {
            return DEFAULT_VALUE;
        }
        return ninthSection.containsKey(strings[43]) ? Integer
                .parseInt((String) ninthSection.get(strings[56]))
                : DEFAULT_VALUE;
    }

    /**
     * Ninth-section flag; only a case-insensitive match makes it false.
     */
    public static boolean isNinthActive() {
        if (ninthSection == null) {
            return true;
        }
        return ninthSection.containsKey(strings[26]) ? !((String) ninthSection
                .get(strings[26])).equalsIgnoreCase(strings[88])
                : true;
    }

    public static String getNinthName() {
        if (ninthSection == null) {
            return null;
        }
        return (String) ninthSection.get(strings[48]);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<PropertyMap> getNinthEntries() {
        if (ninthSection == null) {
            return null;
        }
        return (ArrayList<PropertyMap>) ninthSection.get(strings[35]);
    }

    /**
     * Returns the ninth section's details map, or null while the section does not exist.
     */
    public static PropertyMap getNinthDetails() {
        if (ninthSection == null) {
            return null;
        }
        return (PropertyMap) ninthSection.get(strings[86]);
    }
}
