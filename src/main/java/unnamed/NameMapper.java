/*
 * Translates class descriptors, method names and field names into stored replacement names, and
 * decodes the strings that fill its lookup table. Each public mapper builds a key string from
 * internal class names and the separator, and lookupMapping digests that key, finds an XOR-masked
 * name in digestToName, unmasks it with a salted digest and caches the outcome. When the declaring
 * class's own key misses, the method and field mappers retry the same suffix under every
 * superclass and interface, in the order built by collectHierarchy. All state is static and
 * shared, including one MessageDigest that is reset before each use. Mappings are found only once
 * digestToName is filled and digest, charsetName, salt and separator are set; while digest is
 * null, or when anything throws, each public method returns its input unchanged.
 */
package unnamed;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

// Maps class, method and field names through hashed lookup tables, walking
// the class hierarchy when a direct lookup misses, and decodes the entries
// of the encoded string table.
public class NameMapper {

    private static int sequence;

    /**
     * Appended to a lookup key before digesting it, so the unmasking key in xorWithDigest differs
     * from the digest used to find the entry.
     */
    private static String salt;

    /**
     * Charset used to turn keys into bytes for the digest; if it is unsupported, the encoding
     * exception is swallowed.
     */
    private static String charsetName;

    /**
     * The one shared digest used by both lookupMapping and xorWithDigest; it is reset before each
     * use, and a null value turns every public mapper into an identity function.
     */
    private static MessageDigest digest;

    /**
     * Keys are BigInteger digests of lookup keys, and values are names still XOR-masked, as
     * loadEntries stores them.
     */
    private static ConcurrentHashMap digestToName;

    /**
     * Per-class override for the internal name written into method keys; classInternalName falls
     * back to the class name with dots replaced by slashes.
     */
    private static ConcurrentHashMap classNames;

    private static final boolean enabled = false;

    /**
     * Placed between the parts of every lookup key, so that class, member and parameter names
     * cannot run together into the same key.
     */
    private static String separator;

    /**
     * Lookup key to unmasked name, or to the literal "" once a lookup has missed.
     */
    private static ConcurrentHashMap mappingCache;

    /**
     * Class name to the ordered list of ancestor internal names, so each class's hierarchy is
     * walked only once.
     */
    private static ConcurrentHashMap hierarchyCache;

    /**
     * Encoded source strings, indexed by the value decodeString derives from its first argument.
     */
    private static final String[] encodedTable;

    /**
     * Same length as encodedTable; a slot holds the decoded string once it has been produced.
     */
    private static final String[] decodedCache;

    // The hidden table is blank in this copy: its two entries are "" and the decoding loop does not run.
    static {
        encodedTable = new String[]{"", ""};
        // Cloning makes each cache slot start out holding its table entry rather than null, and
        // decodeString decodes a slot only while it is null.
        decodedCache = encodedTable.clone();
    }

    private static void fillTable(final ConcurrentHashMap ht) {
        // 2518 ^ 0x9D6 is 0 and 2519 ^ 0x9D6 is 1, so these two calls read table slots 0 and 1.
        loadEntries(ht, NameMapper.decodeString(2518, -31899));
        loadEntries(ht, NameMapper.decodeString(2519, 27026));
    }

    // Further table blocks; they add no entries.
    private static void fillSecondBlock(final ConcurrentHashMap ht) {}

    private static void fillThirdBlock(final ConcurrentHashMap ht) {}

    private static void fillFourthBlock(final ConcurrentHashMap ht) {}

    private static void fillFifthBlock(final ConcurrentHashMap ht) {}

    private static void fillSixthBlock(final ConcurrentHashMap ht) {}

    private static void fillSeventhBlock(final ConcurrentHashMap ht) {}

    private static void fillEighthBlock(final ConcurrentHashMap ht) {}

    private static void fillNinthBlock(final ConcurrentHashMap ht) {}

    private static void fillTenthBlock(final ConcurrentHashMap ht) {}

    private static void fillEleventhBlock(final ConcurrentHashMap ht) {}

    // Each entry is a length-prefixed name followed by a length-prefixed base-36 digest.
    private static void loadEntries(final ConcurrentHashMap ht, final String hex) {
        // Walks the packed string with rover as the read position until it has passed the last
        // character.
        int rover = 0;
        int len = hex.length();
        do {
            // A length is a single char whose numeric value is the count of characters that
            // follow; char 3 followed by "foo" yields the name "foo".
            char fieldLen = hex.charAt(rover++);
            final String alpha = hex.substring(rover, rover + fieldLen);
            rover += alpha.length();
            fieldLen = hex.charAt(rover++);
            final String digits = hex.substring(rover, rover + fieldLen);
            rover += digits.length();
            // The digest text is read in base 36, so "1z" becomes 1*36+35 = 71; a leading minus
            // sign is accepted, which matters because lookupMapping reads digests as signed
            // numbers.
            ht.put(new BigInteger(digits, Character.MAX_RADIX), alpha);
        }
        while (rover < len);
    }

    public static String mapDescriptor(final String desc) {
        //
        // nested descriptors
        //
        if (NameMapper.digest != null) {
            try {
                // lastIndexOf returns -1 when there is no '[', so the depth is 0; for
                // "[[Ljava/lang/String;" it is 1+1 = 2.
                final int arrayDepth = desc.lastIndexOf("[") + 1;
                String fullyQualifiedClassName;

                fullyQualifiedClassName = desc.substring(arrayDepth);
                // A one-character remainder after a '[' is a primitive element such as the "I" of
                // "[I", which has no mapping, so the descriptor is returned unchanged.
                if (!(arrayDepth > 0 && fullyQualifiedClassName.length() == 1)) {
                    boolean hasJava = false;

                    // Strips the L...; wrapper so the key uses the bare internal name; hasJava
                    // records that the wrapper must be put back around the result.
                    if (fullyQualifiedClassName.charAt(0) == 'L' && fullyQualifiedClassName.charAt(fullyQualifiedClassName.length() - 1) == ';') {
                        fullyQualifiedClassName = fullyQualifiedClassName.substring(1, fullyQualifiedClassName.length() - 1);
                        hasJava = true;
                    }
                    // A dotted name such as "java.lang.String" is converted to slash form for the
                    // key, and the mapped result is converted back to dots so the caller gets the
                    // form it passed in.
                    final boolean canonical = fullyQualifiedClassName.indexOf('.') > -1;

                    if (canonical) {
                        fullyQualifiedClassName = fullyQualifiedClassName.replace('.', '/');
                    }
                    // Class keys end with the separator after the name, unlike member keys, where
                    // the separator comes before the member name.
                    String name = NameMapper.lookupMapping(fullyQualifiedClassName + NameMapper.separator);

                    if (name != null) {
                        if (canonical) {
                            name = name.replace('/', '.');
                        }
                        final StringBuilder descBuffer = new StringBuilder();

                        // Rebuilds the descriptor around the mapped name: "[[Lp/A;" with p/A
                        // mapped to q/B becomes "[[Lq/B;".
                        for (int i = 0; i < arrayDepth; i++) {
                            descBuffer.append('[');
                        }
                        if (hasJava) {
                            descBuffer.append('L');
                        }
                        descBuffer.append(name);
                        if (hasJava) {
                            descBuffer.append(';');
                        }

                        return descBuffer.toString();
                    }
                }
            } catch (final Throwable t) {}
        }

        // Reached on a miss, on a primitive array, when digest is null, or when any step throws.
        return desc;
    }

    /**
     * Looks up className + separator + methodName + separator + each parameter's internal name +
     * separator, first for dc itself and then for each of its ancestors.
     */
    public static String mapMethodName(final String methodName, final Class dc, final Class[] paramTypes) {
        if (NameMapper.digest != null && dc != null) {
            try {
                final String className = dc.getName().replace('.', '/');
                final StringBuilder buf = new StringBuilder();

                // For method run(String) in class a.B the key is "a/B", separator, "run",
                // separator, "java/lang/String", separator; an empty or null paramTypes array
                // gives the key with just the trailing separator after the name.
                buf.append(NameMapper.separator).append(methodName).append(NameMapper.separator);
                if (paramTypes != null && paramTypes.length > 0) {
                    for (int i = 0; i < paramTypes.length; i++) {
                        // Array parameters keep Class.getName's descriptor form with dots turned
                        // to slashes, for example "[Ljava/lang/String;", while primitives give
                        // plain names such as "int".
                        buf.append(NameMapper.classInternalName(paramTypes[i])).append(NameMapper.separator);
                    }
                }
                final String methodHash = buf.toString();
                String mappedName = NameMapper.lookupMapping(className + methodHash);

                if (mappedName != null) {
                    return mappedName;
                }
                // The key suffix without the class name is reused, so an inherited member is found
                // under the ancestor class that declared it.
                mappedName = NameMapper.mapInherited(dc, methodHash);
                if (mappedName == null) {
                    return methodName;
                }

                return mappedName;
            } catch (final Throwable t) {}
        }

        return methodName;
    }

    /**
     * Field keys are className + separator + fieldName with no trailing separator, so a field and
     * a no-argument method of the same name produce different keys.
     */
    public static String mapFieldName(final Class dc, final String fieldName) {
        if (NameMapper.digest != null && dc != null) {
            try {
                final String className = dc.getName().replace('.', '/');
                final StringBuilder buf = new StringBuilder();

                buf.append(NameMapper.separator).append(fieldName);
                final String methodHash = buf.toString();
                String mappedName = NameMapper.lookupMapping(className + methodHash);

                if (mappedName != null) {
                    return mappedName;
                }
                // Same fallback as for methods: the suffix is tried under each superclass and
                // interface in hierarchy order.
                mappedName = NameMapper.mapInherited(dc, methodHash);
                if (mappedName == null) {
                    return fieldName;
                }

                return mappedName;
            } catch (final Throwable t) {}
        }

        return fieldName;
    }

    // Misses are cached as "" so the digest is computed once per key.
    private static String lookupMapping(final String hash) {
        // Returns null on a miss; callers treat null as no mapping and keep the original name.
        String rv = (String) NameMapper.mappingCache.get(hash);

        // Only a key absent from the cache reaches the digest step; both cached names and cached
        // misses skip it.
        if (rv == null && rv != "") {
            NameMapper.digest.reset();
            try {
                // If charsetName is unsupported the update is skipped and the digest of empty
                // input is looked up instead.
                NameMapper.digest.update(hash.getBytes(NameMapper.charsetName));
            } catch (final UnsupportedEncodingException e) {
            }
            final byte[] bytes = NameMapper.digest.digest();
            // The digest bytes are read as a signed big-endian number, so digestToName keys must
            // come from the same signed reading.
            final BigInteger sum = new BigInteger(bytes);

            rv = (String) NameMapper.digestToName.get(sum);
            if (rv != null) {
                // The stored value is masked, and it is unmasked with a digest of the key plus
                // salt before being cached.
                rv = NameMapper.xorWithDigest(hash, rv);
                NameMapper.mappingCache.put(hash, rv);
            } else {
                NameMapper.mappingCache.put(hash, "");
            }
        }
        // Identity comparison only matches the literal "" that was stored for a miss; an unmasked
        // name that happens to be empty is a different object and is returned as is.
        if (rv == "") {
            return null;
        }

        return rv;
    }

    // XORs the stored name with the digest of the salted key.
    private static String xorWithDigest(final String hash, final String mappedName) {
        // Resets the shared digest here because lookupMapping has just used it for the lookup
        // digest.
        NameMapper.digest.reset();
        byte[] saltBytes = null;

        try {
            // The salt is appended to the lookup key, so the masking bytes differ for every key
            // even when two names are the same.
            saltBytes = (hash + NameMapper.salt).getBytes(NameMapper.charsetName);
        } catch (final UnsupportedEncodingException e) {
        }
        NameMapper.digest.update(saltBytes);
        final byte[] saltDigest = NameMapper.digest.digest();
        final char[] mangleNewbs = mappedName.toCharArray();
        final StringBuilder rv = new StringBuilder(mangleNewbs.length);

        for (int i = 0; i < mangleNewbs.length; i++) {
            final char ch = mangleNewbs[i];
            char locksmith = 0;

            // Bytes are used in order and repeat once the name is longer than the digest; with an
            // n-byte digest, character n uses byte 0 and character n+1 uses byte 1.
            if (i < saltDigest.length - 1) {
                locksmith = (char) saltDigest[i];
            } else {
                locksmith = (char) saltDigest[i % saltDigest.length];
            }
            rv.append((char) (ch ^ locksmith));
        }

        return rv.toString();
    }

    /**
     * Returns the first ancestor whose key maps, or null when none of them does.
     */
    private static String mapInherited(final Class dc, final String methodHashSuffix) {
        final ArrayList hierarchy = NameMapper.getHierarchy(dc);
        final int chmod = hierarchy.size();

        // Order matters, because the first hit wins: the superclass chain is searched depth first
        // before the class's own interfaces.
        for (int ch = 0; ch < chmod; ch++) {
            final String className = (String) hierarchy.get(ch);
            final String mappedName = NameMapper.lookupMapping(className + methodHashSuffix);

            if (mappedName != null) {
                return mappedName;
            }
        }

        return null;
    }

    private static String classInternalName(final Class clazz) {
        // Consults the override map first; a class absent from it gets the same slash form that
        // toInternalName produces.
        if (NameMapper.classNames.containsKey(clazz)) {
            return (String) NameMapper.classNames.get(clazz);
        }

        return clazz.getName().replace('.', '/');
    }

    /**
     * The list is keyed by class name and returned as stored, so callers only read it.
     */
    private static ArrayList getHierarchy(final Class dc) {
        final String className = dc.getName();
        ArrayList hier = (ArrayList) NameMapper.hierarchyCache.get(className);

        if (hier != null) {
            return hier;
        }
        hier = new ArrayList();
        NameMapper.collectHierarchy(dc, hier, new ConcurrentHashMap());
        // Each new hierarchy is cached before it is returned, so the next lookup for this class
        // name returns at the first check.
        NameMapper.hierarchyCache.put(className, hier);

        return hier;
    }

    /**
     * Appends ancestors depth first: for C extends B implements I, with B extending Object, the
     * order is B, Object, then B's interfaces, then I.
     */
    private static void collectHierarchy(final Class dc, final ArrayList hier, final ConcurrentHashMap hash) {
        final Class superClass = dc.getSuperclass();

        // The visited map stops an interface reached through several paths from being added or
        // walked twice; interfaces have no superclass, so their walk only follows their
        // super-interfaces.
        if (superClass != null && !hash.containsKey(superClass)) {
            hier.add(NameMapper.toInternalName(superClass));
            hash.put(superClass, superClass);
            NameMapper.collectHierarchy(superClass, hier, hash);
        }
        final Class[] interfaces = dc.getInterfaces();

        for (int i = 0; i < interfaces.length; i++) {
            if (!hash.containsKey(interfaces[i])) {
                hier.add(NameMapper.toInternalName(interfaces[i]));
                hash.put(interfaces[i], interfaces[i]);
                NameMapper.collectHierarchy(interfaces[i], hier, hash);
            }
        }
    }

    private static String toInternalName(final Class clazz) {
        return clazz.getName().replace('.', '/');
    }

    // Decodes one entry of the encoded string table and caches the result.
    private static String decodeString(final int curseSeed, final int blessSeed) {
        // The XOR with 0x9D6 turns the first seed into a table index, and the 0xFFFF mask keeps
        // the index non-negative for negative seeds.
        final int tableIndex = (curseSeed ^ 0x9D6) & 0xFFFF;

        if (NameMapper.decodedCache[tableIndex] == null) {
            final char[] buf = NameMapper.encodedTable[tableIndex].toCharArray();
            int bias = 0;

            // The bias is chosen by the low 8 bits of the first character, so every value from 0
            // to 255 selects exactly one case.
            switch (buf[0] & 0xFF) {
            case 0:
                bias = 240;
                break;

            case 1:
                bias = 56;
                break;

            case 2:
                bias = 66;
                break;

            case 3:
                bias = 5;
                break;

            case 4:
                bias = 45;
                break;

            case 5:
                bias = 224;
                break;

            case 6:
                bias = 216;
                break;

            case 7:
                bias = 146;
                break;

            case 8:
                bias = 177;
                break;

            case 9:
                bias = 53;
                break;

            case 10:
                bias = 35;
                break;

            case 11:
                bias = 186;
                break;

            case 12:
                bias = 13;
                break;

            case 13:
                bias = 44;
                break;

            case 14:
                bias = 163;
                break;

            case 15:
                bias = 105;
                break;

            case 16:
                bias = 63;
                break;

            case 17:
                bias = 81;
                break;

            case 18:
                bias = 250;
                break;

            case 19:
                bias = 191;
                break;

            case 20:
                bias = 38;
                break;

            case 21:
                bias = 126;
                break;

            case 22:
                bias = 100;
                break;

            case 23:
                bias = 238;
                break;

            case 24:
                bias = 8;
                break;

            case 25:
                bias = 91;
                break;

            case 26:
                bias = 119;
                break;

            case 27:
                bias = 159;
                break;

            case 28:
                bias = 182;
                break;

            case 29:
                bias = 40;
                break;

            case 30:
                bias = 178;
                break;

            case 31:
                bias = 47;
                break;

            case 32:
                bias = 222;
                break;

            case 33:
                bias = 234;
                break;

            case 34:
                bias = 195;
                break;

            case 35:
                bias = 151;
                break;

            case 36:
                bias = 78;
                break;

            case 37:
                bias = 43;
                break;

            case 38:
                bias = 202;
                break;

            case 39:
                bias = 149;
                break;

            case 40:
                bias = 117;
                break;

            case 41:
                bias = 253;
                break;

            case 42:
                bias = 113;
                break;

            case 43:
                bias = 121;
                break;

            case 44:
                bias = 194;
                break;

            case 45:
                bias = 213;
                break;

            case 46:
                bias = 39;
                break;

            case 47:
                bias = 226;
                break;

            case 48:
                bias = 205;
                break;

            case 49:
                bias = 198;
                break;

            case 50:
                bias = 165;
                break;

            case 51:
                bias = 167;
                break;

            case 52:
                bias = 75;
                break;

            case 53:
                bias = 52;
                break;

            case 54:
                bias = 168;
                break;

            case 55:
                bias = 84;
                break;

            case 56:
                bias = 221;
                break;

            case 57:
                bias = 251;
                break;

            case 58:
                bias = 170;
                break;

            case 59:
                bias = 60;
                break;

            case 60:
                bias = 132;
                break;

            case 61:
                bias = 229;
                break;

            case 62:
                bias = 176;
                break;

            case 63:
                bias = 106;
                break;

            case 64:
                bias = 217;
                break;

            case 65:
                bias = 180;
                break;

            case 66:
                bias = 174;
                break;

            case 67:
                bias = 10;
                break;

            case 68:
                bias = 193;
                break;

            case 69:
                bias = 83;
                break;

            case 70:
                bias = 155;
                break;

            case 71:
                bias = 72;
                break;

            case 72:
                bias = 108;
                break;

            case 73:
                bias = 248;
                break;

            case 74:
                bias = 28;
                break;

            case 75:
                bias = 79;
                break;

            case 76:
                bias = 128;
                break;

            case 77:
                bias = 27;
                break;

            case 78:
                bias = 46;
                break;

            case 79:
                bias = 7;
                break;

            case 80:
                bias = 246;
                break;

            case 81:
                bias = 95;
                break;

            case 82:
                bias = 130;
                break;

            case 83:
                bias = 115;
                break;

            case 84:
                bias = 145;
                break;

            case 85:
                bias = 32;
                break;

            case 86:
                bias = 254;
                break;

            case 87:
                bias = 101;
                break;

            case 88:
                bias = 243;
                break;

            case 89:
                bias = 76;
                break;

            case 90:
                bias = 87;
                break;

            case 91:
                bias = 190;
                break;

            case 92:
                bias = 36;
                break;

            case 93:
                bias = 124;
                break;

            case 94:
                bias = 20;
                break;

            case 95:
                bias = 116;
                break;

            case 96:
                bias = 34;
                break;

            case 97:
                bias = 16;
                break;

            case 98:
                bias = 94;
                break;

            case 99:
                bias = 175;
                break;

            case 100:
                bias = 33;
                break;

            case 101:
                bias = 11;
                break;

            case 102:
                bias = 25;
                break;

            case 103:
                bias = 65;
                break;

            case 104:
                bias = 86;
                break;

            case 105:
                bias = 58;
                break;

            case 106:
                bias = 102;
                break;

            case 107:
                bias = 244;
                break;

            case 108:
                bias = 150;
                break;

            case 109:
                bias = 171;
                break;

            case 110:
                bias = 93;
                break;

            case 111:
                bias = 22;
                break;

            case 112:
                bias = 227;
                break;

            case 113:
                bias = 98;
                break;

            case 114:
                bias = 2;
                break;

            case 115:
                bias = 252;
                break;

            case 116:
                bias = 173;
                break;

            case 117:
                bias = 225;
                break;

            case 118:
                bias = 196;
                break;

            case 119:
                bias = 137;
                break;

            case 120:
                bias = 201;
                break;

            case 121:
                bias = 118;
                break;

            case 122:
                bias = 26;
                break;

            case 123:
                bias = 110;
                break;

            case 124:
                bias = 228;
                break;

            case 125:
                bias = 120;
                break;

            case 126:
                bias = 88;
                break;

            case 127:
                bias = 148;
                break;

            case 128:
                bias = 67;
                break;

            case 129:
                bias = 23;
                break;

            case 130:
                bias = 158;
                break;

            case 131:
                bias = 134;
                break;

            case 132:
                bias = 235;
                break;

            case 133:
                bias = 6;
                break;

            case 134:
                bias = 50;
                break;

            case 135:
                bias = 41;
                break;

            case 136:
                bias = 111;
                break;

            case 137:
                bias = 212;
                break;

            case 138:
                bias = 82;
                break;

            case 139:
                bias = 57;
                break;

            case 140:
                bias = 59;
                break;

            case 141:
                bias = 203;
                break;

            case 142:
                bias = 4;
                break;

            case 143:
                bias = 140;
                break;

            case 144:
                bias = 223;
                break;

            case 145:
                bias = 139;
                break;

            case 146:
                bias = 189;
                break;

            case 147:
                bias = 99;
                break;

            case 148:
                bias = 231;
                break;

            case 149:
                bias = 51;
                break;

            case 150:
                bias = 54;
                break;

            case 151:
                bias = 142;
                break;

            case 152:
                bias = 144;
                break;

            case 153:
                bias = 80;
                break;

            case 154:
                bias = 68;
                break;

            case 155:
                bias = 42;
                break;

            case 156:
                bias = 219;
                break;

            case 157:
                bias = 18;
                break;

            case 158:
                bias = 109;
                break;

            case 159:
                bias = 199;
                break;

            case 160:
                bias = 156;
                break;

            case 161:
                bias = 220;
                break;

            case 162:
                bias = 3;
                break;

            case 163:
                bias = 164;
                break;

            case 164:
                bias = 162;
                break;

            case 165:
                bias = 15;
                break;

            case 166:
                bias = 90;
                break;

            case 167:
                bias = 147;
                break;

            case 168:
                bias = 200;
                break;

            case 169:
                bias = 172;
                break;

            case 170:
                bias = 9;
                break;

            case 171:
                bias = 12;
                break;

            case 172:
                bias = 48;
                break;

            case 173:
                bias = 85;
                break;

            case 174:
                bias = 232;
                break;

            case 175:
                bias = 123;
                break;

            case 176:
                bias = 103;
                break;

            case 177:
                bias = 62;
                break;

            case 178:
                bias = 127;
                break;

            case 179:
                bias = 157;
                break;

            case 180:
                bias = 37;
                break;

            case 181:
                bias = 55;
                break;

            case 182:
                bias = 29;
                break;

            case 183:
                bias = 183;
                break;

            case 184:
                bias = 179;
                break;

            case 185:
                bias = 154;
                break;

            case 186:
                bias = 21;
                break;

            case 187:
                bias = 141;
                break;

            case 188:
                bias = 1;
                break;

            case 189:
                bias = 204;
                break;

            case 190:
                bias = 215;
                break;

            case 191:
                bias = 49;
                break;

            case 192:
                bias = 114;
                break;

            case 193:
                bias = 247;
                break;

            case 194:
                bias = 245;
                break;

            case 195:
                bias = 61;
                break;

            case 196:
                bias = 125;
                break;

            case 197:
                bias = 73;
                break;

            case 198:
                bias = 152;
                break;

            case 199:
                bias = 249;
                break;

            case 200:
                bias = 96;
                break;

            case 201:
                bias = 70;
                break;

            case 202:
                bias = 122;
                break;

            case 203:
                bias = 112;
                break;

            case 204:
                bias = 209;
                break;

            case 205:
                bias = 77;
                break;

            case 206:
                bias = 211;
                break;

            case 207:
                bias = 206;
                break;

            case 208:
                bias = 64;
                break;

            case 209:
                bias = 230;
                break;

            case 210:
                bias = 24;
                break;

            case 211:
                bias = 169;
                break;

            case 212:
                bias = 207;
                break;

            case 213:
                bias = 241;
                break;

            case 214:
                bias = 92;
                break;

            case 215:
                bias = 19;
                break;

            case 216:
                bias = 160;
                break;

            case 217:
                bias = 14;
                break;

            case 218:
                bias = 131;
                break;

            case 219:
                bias = 192;
                break;

            case 220:
                bias = 135;
                break;

            case 221:
                bias = 104;
                break;

            case 222:
                bias = 214;
                break;

            case 223:
                bias = 138;
                break;

            case 224:
                bias = 136;
                break;

            case 225:
                bias = 208;
                break;

            case 226:
                bias = 69;
                break;

            case 227:
                bias = 185;
                break;

            case 228:
                bias = 242;
                break;

            case 229:
                bias = 239;
                break;

            case 230:
                bias = 129;
                break;

            case 231:
                bias = 188;
                break;

            case 232:
                bias = 187;
                break;

            case 233:
                bias = 133;
                break;

            case 234:
                bias = 255;
                break;

            case 235:
                bias = 210;
                break;

            case 236:
                bias = 218;
                break;

            case 237:
                bias = 143;
                break;

            case 238:
                bias = 71;
                break;

            case 239:
                bias = 74;
                break;

            case 240:
                bias = 166;
                break;

            case 241:
                bias = 17;
                break;

            case 242:
                bias = 197;
                break;

            case 243:
                bias = 184;
                break;

            case 244:
                bias = 237;
                break;

            case 245:
                bias = 233;
                break;

            case 246:
                bias = 97;
                break;

            case 247:
                bias = 30;
                break;

            case 248:
                bias = 107;
                break;

            case 249:
                bias = 31;
                break;

            case 250:
                bias = 236;
                break;

            case 251:
                bias = 181;
                break;

            case 252:
                bias = 153;
                break;

            case 253:
                bias = 0;
                break;

            case 254:
                bias = 161;
                break;

            // Only 255 reaches this branch, since the listed cases cover 0 through 254.
            default:
                bias = 89;
                break;
            }
            final int delta = bias & 0xFF;
            // Each starting key is one byte of blessSeed minus the bias, wrapped into 0..255;
            // 27026 is 0x6992, so a bias of 56 gives t1 = 146-56 = 90 and t2 = 105-56 = 49, while
            // a bias of 240 gives t1 = 146-240 = -94, which wraps to 162.
            int t1 = (blessSeed & 0xFF) - delta;

            if (t1 < 0) {
                t1 = 256 + t1;
            }
            // The 0xFFFF mask is applied before the shift, so a negative blessSeed still yields
            // its second byte; -31899 masks to 33637, which is 0x8365, giving a high byte of 131.
            int t2 = ((blessSeed & 0xFFFF) >>> 8) - delta;

            if (t2 < 0) {
                t2 = 256 + t2;
            }
            // Characters at even positions use t1 and those at odd positions use t2, so each chain
            // of keys only depends on every other character.
            for (int i = 0; i < buf.length; i++) {
                if (i % 2 == 0) {
                    buf[i] ^= t1;
                    // Rotates the key right by 3 within 8 bits, then mixes in the decoded
                    // character; 0x01 rotates to 0x20, and masking to 0xFF keeps the key in byte
                    // range.
                    t1 = ((t1 >>> 3) | (t1 << 5)) ^ buf[i];
                    t1 &= 0xFF;
                } else {
                    buf[i] ^= t2;
                    t2 = ((t2 >>> 3) | (t2 << 5)) ^ buf[i];
                    t2 &= 0xFF;
                }
            }
            // Interning makes every caller receive the same String instance for a slot, and
            // caching it means each slot is decoded at most once.
            NameMapper.decodedCache[tableIndex] = new String(buf).intern();
        }

        return NameMapper.decodedCache[tableIndex];
    }
}
