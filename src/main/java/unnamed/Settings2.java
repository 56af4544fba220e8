/*
 * Holds a fixed set of typed settings as fields, plus a separate ordered key/value store whose
 * typed puts keep values as text and whose getters parse them back with a default. Every setter
 * clears the saved flag. saveTo writes the fields as child elements of a DOM element once anything
 * has changed, and loadFrom reads them back from a named child, rescaling some out-of-range
 * numbers. The XML tag names come from a table built in the static initializer. That block must
 * finish before any instance exists, because the title field's initializer reads the table, so the
 * shared instance is created last in that block.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Settings2 {

    /**
     * Lower bound, in centimetres, that loadFrom checks the loaded scale against; getMinLimit
     * returns it unchanged, so the bound is always 20.
     */
    private static final int BASE_MIN = 20;
    private static int maxLimit = 250;

    public static int getMinLimit() {
        return BASE_MIN + 0;
    }

    public static int getMaxLimit() {
        // The bound never drops below 40: after setMaxLimit(10) this returns 40, and with the
        // starting value it returns 250.
        return Math.max(40, maxLimit);
    }

    /**
     * Static, so the change applies to every instance and to all later loadFrom calls; the value
     * is not checked against the lower bound.
     */
    public static void setMaxLimit(int max) {
        maxLimit = max;
    }

    public static final int MIN_LIMIT = 20;
    public static final int MAX_DEFAULT = 250;
    public static final int UPPER_BOUND = 300;
    public static final int DEFAULT_GAP = 30;
    public static final int STEP_SIZE = 10;

    // True while nothing has been changed since construction; saveTo then writes nothing.
    protected boolean saved = true;

    /**
     * Filled once by the static block; saveTo, loadFrom and the title initializer index into it,
     * so each index they use must stay below 39.
     */
    private static final String[] tagNames;
    private static final Settings2 INSTANCE;

    protected boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    protected boolean inverted = false;

    public boolean isInverted() {
        return inverted;
    }

    protected boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    protected float scale = 1.0f;

    public float getScale() {
        return scale;
    }

    protected float smoothing = 0.1f;

    public float getSmoothing() {
        return smoothing;
    }

    protected float threshold = 10.0f;

    public float getThreshold() {
        return threshold;
    }

    protected float spread = 2.0f;

    public float getSpread() {
        return spread;
    }

    protected float ratio = 2.0f;

    public float getRatio() {
        // Returns a hundredth of the stored value, so the default 2.0 gives 0.02. saveTo writes
        // the stored value itself, 2.0, and loadFrom stores what it reads without scaling.
        return ratio * 0.01f;
    }

    protected float gap = 5.0f;

    protected float fontSize = 18.0f;

    protected String label = null;

    public String getLabel() {
        return label;
    }

    protected int count = -1;

    public int getCount() {
        return count;
    }

    public float getGap() {
        return gap;
    }

    public float getFontSize() {
        return fontSize;
    }

    protected float offset = 1.0f;

    public float getOffset() {
        return offset;
    }

    protected float weight = 1.0f;

    public float getWeight() {
        return weight;
    }

    protected float radius = 8.0f;

    public float getRadius() {
        return radius;
    }

    /**
     * Read when each instance is built, so the static block must assign tagNames before any
     * Settings2 is constructed.
     */
    protected String title = Settings2.tagNames[36];

    public String getTitle() {
        return title;
    }

    protected int index = -1;

    public int getIndex() {
        return index;
    }

    protected float opacity = 1.0f;

    public float getOpacity() {
        return opacity;
    }

    protected int level = 0;

    public int getLevel() {
        return level;
    }

    public void setEnabled(boolean enabled) {
        // Every setter clears saved even when the new value equals the old one, so the next saveTo
        // writes all fields again.
        this.enabled = enabled;
        saved = false;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
        saved = false;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        saved = false;
    }

    public void setScale(float scale) {
        this.scale = scale;
        saved = false;
    }

    public void setSmoothing(float smoothing) {
        this.smoothing = smoothing;
        saved = false;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
        saved = false;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        saved = false;
    }

    public void setSpread(float spread) {
        this.spread = spread;
        saved = false;
    }

    public void setLabel(String label) {
        this.label = label;
        saved = false;
    }

    public void setCount(int count) {
        this.count = count;
        saved = false;
    }

    public void setGap(float gap) {
        this.gap = gap;
        saved = false;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
        saved = false;
    }

    public void setOffset(float offset) {
        this.offset = offset;
        saved = false;
    }

    public void setWeight(float weight) {
        this.weight = weight;
        saved = false;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        saved = false;
    }

    public void setTitle(String title) {
        this.title = title;
        saved = false;
    }

    public void setIndex(int index) {
        this.index = index;
        saved = false;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        saved = false;
    }

    public void setLevel(int status) {
        this.level = status;
        saved = false;
    }

    public Settings2() {
        saved = true;
    }

    /**
     * Appends one element named name to parent, with one child per field holding its value as
     * text. A float goes through String.valueOf, so 0.1f is written as "0.1". When saved is true
     * it returns before appending anything. It never sets saved back to true, so calling it twice
     * appends two copies.
     */
    public void saveTo(Element parent, String name) {
        Document doc = parent.getOwnerDocument();
        if (saved) {
            return;
        }
        Element elem = doc.createElement(name);
        parent.appendChild(elem);
        Element e = doc.createElement(tagNames[3]);
        // Flags are written as 1 or 0; loadFrom treats only the text "1" as true.
        e.appendChild(doc.createTextNode(String.valueOf(enabled ? 1:0)));
        elem.appendChild(e);
        Element e2 = doc.createElement(tagNames[10]);
        e2.appendChild(doc.createTextNode(String.valueOf(inverted ? 1 : 0)));
        elem.appendChild(e2);
        e2 = doc.createElement(tagNames[32]);
        e2.appendChild(doc.createTextNode(String.valueOf(visible ? 1 : 0)));
        elem.appendChild(e2);
        e2 = doc.createElement(tagNames[15]);
        e2.appendChild(doc.createTextNode(String.valueOf(scale)));
        elem.appendChild(e2);
        e2 = doc.createElement(tagNames[25]);
        e2.appendChild(doc.createTextNode(String.valueOf(smoothing)));
        elem.appendChild(e2);
        e2 = doc.createElement(tagNames[1]);
        e2.appendChild(doc.createTextNode(String.valueOf(threshold)));
        elem.appendChild(e2);
        e2 = doc.createElement(tagNames[18]);
        e2.appendChild(doc.createTextNode(String.valueOf(spread)));
        elem.appendChild(e2);
        e2 = doc.createElement(tagNames[17]);
        e2.appendChild(doc.createTextNode(String.valueOf(ratio)));
        elem.appendChild(e2);
        e2 = doc.createElement(tagNames[4]);
        e2.appendChild(doc.createTextNode(String.valueOf(gap)));
        elem.appendChild(e2);
        e2 = doc.createElement(tagNames[7]);
        e2.appendChild(doc.createTextNode(String.valueOf(fontSize)));
        elem.appendChild(e2);
        e2 = doc.createElement(tagNames[11]);
        e2.appendChild(doc.createTextNode(String.valueOf(level)));
        elem.appendChild(e2);
        // A null label is left out rather than written as empty text, so a later load keeps
        // whatever label the target already has.
        if (label != null) {
            e2 = doc.createElement(tagNames[37]);
            e2.appendChild(doc.createTextNode(label));
            elem.appendChild(e2);
        }
        e2 = doc.createElement(tagNames[22]);
        e2.appendChild(doc.createTextNode(String.valueOf(count)));
        elem.appendChild(e2);
        e2 = doc.createElement(tagNames[23]);
        e2.appendChild(doc.createTextNode(String.valueOf(offset)));
        elem.appendChild(e2);
        e2 = doc.createElement(tagNames[35]);
        e2.appendChild(doc.createTextNode(String.valueOf(weight)));
        elem.appendChild(e2);
        e2 = doc.createElement(tagNames[9]);
        e2.appendChild(doc.createTextNode(String.valueOf(radius)));
        elem.appendChild(e2);
        // A null title is left out in the same way, so loading keeps the target's current title.
        if (title != null) {
            e2 = doc.createElement(tagNames[14]);
            e2.appendChild(doc.createTextNode(title));
            elem.appendChild(e2);
        }
        e2 = doc.createElement(tagNames[31]);
        e2.appendChild(doc.createTextNode(String.valueOf(index)));
        elem.appendChild(e2);
        e2 = doc.createElement(tagNames[27]);
        e2.appendChild(doc.createTextNode(String.valueOf(opacity)));
        elem.appendChild(e2);
    }

    /**
     * Each tag found under the child returned by XmlUtil.findChild overwrites its field, and each
     * absent tag leaves the current value. When no such child exists it returns at once, with
     * saved left as it was.
     */
    public void loadFrom(Element parent, String name) {
        // Read before the lookup: when Markers.getEntries() returns null, each of the three flags
        // present in the XML is forced false. Flags absent from the XML keep their values.
        String[] backup = Markers.getEntries();
        Element node = XmlUtil.findChild(parent, name);
        if (node == null) {
            return;
        }
        String elem = XmlUtil.getChildText(node, tagNames[33]);
        if (elem != null) {
            // Any other text, such as "true" or "0", gives false.
            if(elem.equals("1")) {
                enabled = true;
            } else {
                enabled = false;
            }
            if(backup == null) {
                enabled = false;
            }
        }
        elem = XmlUtil.getChildText(node, tagNames[29]);
        if (elem != null) {
            if(elem.equals("1")) {
                inverted = true;
            } else {
                inverted = false;
            }
            if(backup == null) {
                inverted = false;
            }
        }
        elem = XmlUtil.getChildText(node, tagNames[20]);
        if (elem != null) {
            if(elem.equals("1")) {
                visible = true;
            } else {
                visible = false;
            }
            if(backup == null) {
                visible = false;
            }
        }
        // Example: a stored value of 1.8 metres is 180 centimetres, inside 20 to 250, so it is
        // kept. A stored 50 is 5000 centimetres, so it is read as 50 percent of the range: 20 +
        // 230 * 0.5 = 135 centimetres, stored as 1.35.
        elem = XmlUtil.getChildText(node, tagNames[28]);
        if (elem != null) {
            // Text that is no number makes Float.parseFloat throw. The load then stops with the
            // earlier fields already changed and saved not cleared.
            float value = Float.parseFloat(elem);
            float centimetres = new Conversion<>(Unit.METRE, value).convertTo(Unit.CENTIMETER).floatValue();
            if(centimetres < getMinLimit() || centimetres > getMaxLimit()) {
                float percent = value / 100.0f;
                float scaled = getMinLimit() + (getMaxLimit() - getMinLimit()) * percent;
                value = new Conversion<>(Unit.CENTIMETER, scaled).convertTo(Unit.METRE).floatValue();
            }
            scale = value;
        }
        elem = XmlUtil.getChildText(node, tagNames[6]);
        if (elem != null) {
            float value = Float.parseFloat(elem);
            // A value inside 0 to 1 is kept as is, even above 0.3. Any other value is read as a
            // percentage and clamped: 15 gives 0.15, 50 gives 0.5 and then 0.29999998, and -5
            // gives 0.01.
            if(value < 0.0f || value > 1.0f) {
                value = value / 100.0f;
                if(value < 0.01f) {
                    value = 0.01f;
                }
                if(value > 0.29999998f) {
                    value = 0.29999998f;
                }
            }
            smoothing = value;
        }
        elem = XmlUtil.getChildText(node, tagNames[19]);
        if (elem != null) {
            threshold = Float.parseFloat(elem);
        }
        elem = XmlUtil.getChildText(node, tagNames[8]);
        if (elem != null) {
            spread = Float.parseFloat(elem);
        }
        elem = XmlUtil.getChildText(node, tagNames[12]);
        if (elem != null) {
            ratio = Float.parseFloat(elem);
        }
        elem = XmlUtil.getChildText(node, tagNames[26]);
        if (elem != null) {
            // Unlike the other fields, this one goes through its setter, which clears saved early;
            // the last line of the method clears it anyway.
            setFontSize(Float.parseFloat(elem));
        }
        elem = XmlUtil.getChildText(node, tagNames[24]);
        if (elem != null) {
            float value = Float.parseFloat(elem);
            float lim = 1.0f;
            float lim2 = 30.0f;
            // A value outside 1 to 30 is read as a percentage of that range: 50 gives 1 + 29 * 0.5
            // = 15.5. The result is not clamped, so 5000 gives 1451.
            if (value > lim2 || value < lim) {
                float percent = value / 100.0f;
                value = lim + (lim2 - lim) * percent;
            }
            gap = value;
        }
        elem = XmlUtil.getChildText(node, tagNames[13]);
        if (elem != null) {
            // Integer.parseInt rejects text such as "2.0", and the exception ends the load partway
            // through.
            level = Integer.parseInt(elem);
        }
        elem = XmlUtil.getChildText(node, tagNames[0]);
        if (elem != null) {
            label = elem;
        }
        elem = XmlUtil.getChildText(node, tagNames[2]);
        if (elem != null) {
            count = Integer.parseInt(elem);
        }
        elem = XmlUtil.getChildText(node, tagNames[34]);
        if (elem != null) {
            offset = Float.parseFloat(elem);
        }
        elem = XmlUtil.getChildText(node, tagNames[5]);
        if (elem != null) {
            float value = Float.parseFloat(elem);
            float lim = 0.19999999f;
            float lim2 = 2.5f;
            // Same rescaling with the range 0.2 to 2.5: a stored 50 gives about 0.2 + 2.3 * 0.5 =
            // 1.35, while 1.0 is kept.
            if (value > lim2 || value < lim) {
                float percent = value / 100.0f;
                value = lim + (lim2 - lim) * percent;
            }
            weight = value;
        }
        elem = XmlUtil.getChildText(node, tagNames[30]);
        if (elem != null) {
            radius = Float.parseFloat(elem);
        }
        elem = XmlUtil.getChildText(node, tagNames[38]);
        if (elem != null) {
            title = elem;
        }
        elem = XmlUtil.getChildText(node, tagNames[21]);
        if (elem != null) {
            index = Integer.parseInt(elem);
        }
        elem = XmlUtil.getChildText(node, tagNames[16]);
        if (elem != null) {
            opacity = Float.parseFloat(elem);
        }
        // Marks the loaded values as unsaved, so the next saveTo writes them even if no setter was
        // called.
        saved = false;
    }

    // Decodes the XML tag names: each source string holds length-prefixed parts,
    // XOR-masked with a per-source key and a 7-entry table.
    static {
        // One slot for each tag index the class uses, 0 through 38.
        String[] decoded = new String[39];
        int n = 0;
        String so = "";
        int l = so.length();
        // c is the length of the part being read. The first part's length is fixed here, and each
        // later length is taken from the character stored just before that part.
        char c = 26;
        // Starting at -1 lets the pos++ at the top of the loop land on 0 for the first part; for
        // later parts it steps past the length character.
        int pos = -1;
        int key = 114;
        boolean second = false;
        // With no source text the loop is skipped and every slot gets the same filler string.
        if (so.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            pos++;
            char[] chars = so.substring(pos, pos + c).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // The mask cycles through seven values by position within the part and is combined
                // with the per-source key.
                switch (i % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                // XOR with the same value twice gives back the original character, so one
                // operation both masks and unmasks.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            // Interned, so equal tag names share one String instance.
            decoded[n++] = new String(chars).intern();
            // Moves past the part just read; if text remains, the character there gives the next
            // part's length.
            if ((pos += c) < l) {
                c = so.charAt(pos);
                continue;
            }
            // The first source is followed by a second one read with key 85; after the second
            // source the loop ends.
            if (second) {
                break;
            }
            so = "";
            l = so.length();
            c = 26;
            pos = -1;
            key = 85;
            second = true;
        }
        tagNames = decoded;
        // Created only after tagNames is assigned, because the constructor runs the title
        // initializer, which reads the table.
        INSTANCE = new Settings2();
    }

    public static Settings2 getInstance() {
        // Each call returns the same object, so changes made by one caller are seen by all of
        // them.
        return INSTANCE;
    }

    // ---- the settings as a key/value store (a session's settings, the options read from a file) ----

    /** the values stored by key, in the order they were first put */
    private final java.util.Map<Object, Object> values = new java.util.LinkedHashMap<>();

    /**
     * Stores a value.
     *
     * @return the value stored before under {@code key}, or null
     */
    public Object put(Object key, Object value) {
        // Stores the object as given, unlike the typed overloads, so getValue can return a
        // non-text value such as a Boolean.
        return values.put(key, value);
    }

    /**
     * @return the value stored under {@code key}, or null
     */
    public Object getValue(Object key) {
        return values.get(key);
    }

    /**
     * @return the value stored under {@code key} as text, or {@code defaultValue} when there is none
     */
    public String getString(Object key, String defaultValue) {
        Object value = values.get(key);
        // A non-text value is turned into text with toString: a stored Integer 5 gives "5".
        return value != null ? value.toString() : defaultValue;
    }

    // The options (GameOptions) keep their values as text, as their files hold them: the typed puts below store
    // the text of the value, and the typed getters read it back (a number or flag object is read as well).

    /** Stores a flag as text ("true"/"false"). */
    public Object put(String key, boolean value) {
        // put("k", true) resolves to this overload and stores the text "true", while an
        // Object-typed key sends the call to put(Object, Object), which stores the Boolean itself.
        return values.put(key, String.valueOf(value));
    }

    /** Stores a number as text. */
    public Object put(String key, int value) {
        return values.put(key, String.valueOf(value));
    }

    /** Stores a number as text. */
    public Object put(String key, long value) {
        return values.put(key, String.valueOf(value));
    }

    /** Stores a number as text. */
    public Object put(String key, float value) {
        return values.put(key, String.valueOf(value));
    }

    /** Stores a number as text. */
    public Object put(String key, double value) {
        return values.put(key, String.valueOf(value));
    }

    /**
     * @return the value stored under {@code key}, or null
     */
    public Object get(Object key) {
        return values.get(key);
    }

    /**
     * @return the value stored under {@code key} as text, or null when there is none
     */
    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * @return the value stored under {@code key} as text, or {@code defaultValue} when there is none
     */
    public String getOrDefault(Object key, String defaultValue) {
        return getString(key, defaultValue);
    }

    /**
     * @return the whole number stored under {@code key}, or {@code defaultValue} when there is none or it is no
     *         number
     */
    public int getOrDefault(String key, int defaultValue) {
        // A Number is truncated, so a Double 2.7 gives 2. Text is trimmed first, so " 42 " gives
        // 42, while the text "2.7" fails to parse and returns defaultValue.
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @return the number stored under {@code key}, or {@code defaultValue} when there is none or it is no number
     */
    public float getOrDefault(String key, float defaultValue) {
        // Text such as "1e3" parses to 1000.0. A stored Number is converted directly, with no
        // parsing.
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return value == null ? defaultValue : Float.parseFloat(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @return the number stored under {@code key}, or {@code defaultValue} when there is none or it is no number
     */
    public double getOrDefault(String key, double defaultValue) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? defaultValue : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @return the flag stored under {@code key} ("true" in any case is true), or {@code defaultValue} when there is
     *         none
     */
    public boolean getOrDefault(String key, boolean defaultValue) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            // A stored Boolean is returned directly; any other value is turned into text first.
            return (Boolean) value;
        }
        // Only "true" in any letter case gives true. Any other stored text, such as "1" or "yes",
        // gives false rather than defaultValue.
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString().trim());
    }

    /**
     * @return the flag stored under {@code key}, or {@code defaultValue} when there is none
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return getOrDefault(key, defaultValue);
    }

    /**
     * @return true when a value is stored under {@code key}
     */
    public boolean containsKey(Object key) {
        return values.containsKey(key);
    }

    /**
     * @return the keys, in the order they were first put
     */
    public Object[] keys() {
        // Returns a new array, so later puts do not change one already returned.
        return values.keySet().toArray();
    }
}
