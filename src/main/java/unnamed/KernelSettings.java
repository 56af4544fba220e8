/*
 * Holds a named triple of integers, exposed through the Settings7 first/second/third accessors and
 * stored in subgroupSize, pathTraceLength and audioLength. Instances are built from explicit
 * values, from defaults or from another Settings7. findPreset compares the triple with each Preset
 * in Preset.values() order and returns the first preset whose three values all match, or this
 * object when none does. The name takes no part in that comparison.
 */
package unnamed;

public final class KernelSettings implements Settings7 {

    public KernelSettings() {
        // Delegates with first=1, second=5 and third=10.
        this(1, 5, 10);
    }

    public KernelSettings(int subgroupSize, int pathTraceLength, int audioLength) {
        super();
        // Construction from explicit values gives every such instance the shared static name,
        // which is set once in the static block.
        setName(defaultName);
        setFirst(subgroupSize);
        setSecond(pathTraceLength);
        setThird(audioLength);
    }

    /**
     * Copies the name and all three values through rhs's getters, so any Settings7, including a
     * Preset, can seed a settable copy.
     */
    public KernelSettings(Settings7 rhs) {
        super();
        setName(rhs.getName());
        setFirst(rhs.getFirst());
        setSecond(rhs.getSecond());
        setThird(rhs.getThird());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getFirst() {
        return subgroupSize;
    }

    @Override
    public void setFirst(int subgroupSize) {
        this.subgroupSize = subgroupSize;
    }

    @Override
    public int getSecond() {
        return pathTraceLength;
    }

    @Override
    public void setSecond(int pathTraceLength) {
        this.pathTraceLength = pathTraceLength;
    }

    @Override
    public int getThird() {
        return audioLength;
    }

    @Override
    public void setThird(int audioLength) {
        this.audioLength = audioLength;
    }

    @Override
    public String toString() {
        // The display text comes only from the name passed through Messages.format, so two
        // settings with equal names but different values print alike.
        return Messages.format(name);
    }

    @Override
    public Settings7 findPreset() {
        String[] cache =
                SettingsDialog2.getStringCache();
        Preset[] valueArray =
                Preset.values();
        int length = valueArray.length;
        // the bounds check is skipped on the first pass when the cache is present
        boolean checkBounds = cache == null;
        // Presets are tried in Preset.values() order, so when two presets share a triple the
        // earlier one wins. For example, this triple (1, 5, 10) returns the first preset with
        // getFirst() 1, getSecond() 5 and getThird() 10.
        for (int i = 0; ; i++) {
            // Running past the last preset without a match returns this object rather than null.
            if (checkBounds && i >= length)
                return this;
            checkBounds = true;
            Settings7 defPreset =
                    valueArray[i];
            boolean firstIsEqual =
                    defPreset.getFirst() ==
                            getFirst();
            boolean secondIsEqual =
                    defPreset.getSecond() ==
                            getSecond();
            boolean thirdIsEqual =
                    defPreset.getThird() ==
                            getThird();
            if (firstIsEqual &&
                    secondIsEqual &&
                    thirdIsEqual)
                return defPreset;
        }
    }

    private String name;
    private int subgroupSize;
    private int pathTraceLength;
    private int audioLength;

    private static final String defaultName;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each character is XOR-ed with the seed and a 7-entry key
        if (chars.length > 0)
        do {
            int mask;
            // The key position cycles with index % 7, so characters 0, 7 and 14 use the same key
            // entry.
            switch (index % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 14;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (76 ^ mask));
            index++;
        } while (index < chars.length);

        // Interning makes defaultName the same instance as any equal interned string.
        defaultName = new String(chars).intern();
    }
}
