/*
 * Holds one item, made of a source attribute, a label and a kind, and converts it to and from JSON
 * objects. toJson writes a tag saying whether the source is a provider, then the source text, the
 * label and the kind name. fromJson reads a type tag and rebuilds the source either as a
 * TextSource bound to this item or through SourceType.valueOf. Every JSON field name comes from
 * the static keys table, which is filled when the class loads. Report writes and rebuilds its item
 * list through these two methods.
 */
package unnamed;

import annotations.NotNull;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class Item implements JsonSerializable {

    /**
     * Fills the fields through fromJson, but its boolean result is dropped, so a rejected object
     * still leaves the fields that were set before the method returned.
     */
    public Item(JsonObject w) {
        fromJson(w);
    }

    public Item() {
        super();
    }

    public void setSource(Attribute2 source) {
        this.source = source;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKind(Kind kind) {
        this.kind = kind;
    }

    public Item(@NotNull Attribute2 source) {
        super();
        this.source = source;
    }

    public Item(Kind kind, @NotNull Attribute2 attribute, String label) {
        super();
        this.source = attribute;
        this.label = label;
        this.kind = kind;
    }

    public Attribute2 getSource() {
        return source;
    }

    public String getLabel() {
        return label;
    }

    public Kind getKind() {
        return kind;
    }

    public String toString() {
        return this.source + " " + this.kind + " " + this.label;
    }

    @Override
    public boolean fromJson(JsonObject word) {
        boolean testing = RowTableModel2.isTestMode();
        // Kind is set before the type check, so it stays set even when the method later returns
        // false; an unknown name makes valueOf throw.
        this.kind = Kind.valueOf(word.getString(keys[7]));
        String sourceName = word.getString(keys[3]);
        // Whether we have to decode source depends on the type tag
        String type = word.getString(keys[13]);
        // One tag value makes the source a TextSource wrapping this item; a tag that matches
        // neither accepted value is logged and rejected.
        if (type.equals(keys[8])) {
            this.source = new TextSource(this, sourceName);
            if (!testing) {
                this.label = word.getString(keys[1]);
                return true;
            }
        } else if (!type.equals(keys[12])) {
            Log.logger.error(keys[0]);
            return false;
        }
        // valueOf throws IllegalArgumentException when sourceName matches no SourceType constant,
        // and this method does not catch it.
        this.source = SourceType.valueOf(sourceName);
        if (!testing) {
            this.label = word.getString(keys[1]);
            return true;
        }
        Log.logger.error(keys[0]);
        return false;
    }

    @Override
    public boolean toJson(JsonObjectBuilder b) {
        // Any exception in the chain, such as a null source or label, is logged and reported as
        // false; fields added before the throw stay in the builder.
        try {
            // Tag whether the source is a provider, then write the fields
            b.add(keys[10], getSource() instanceof Providers ? keys[5] : keys[6])
                    .add(keys[4], getSource().toString())
                    .add(keys[11], getLabel())
                    .add(keys[2], getKind().name());

        }
        catch (Exception e) {
            Log.logger.error(keys[9]);
            return false;
        }
        return true;
    }

    private Attribute2 source;
    /**
     * These defaults stay in place when a constructor takes no label or kind.
     */
    private String label = "";
    private Kind kind = Kind.NONE;
    private static final String[] keys;

    static {
        // Decodes the string table
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '!';
        int pos = -1;
        int key = 123;
        boolean secondPart = false;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            // The length of each segment is read from the character that follows it. When the
            // first pass runs out, the loop restarts once on a second data string with a new key
            // and length.
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\f';
            pos = -1;
            key = 25;
            secondPart = true;
        }
        // Assigned once here; fromJson and toJson between them read entries 0 through 13 of this
        // 14-slot table.
        keys = decoded;
    }

}
