/*
 * Mutable settings for a scan job. Its public fields are read and written directly, and the
 * no-argument constructor fills one set of defaults that createDefault then largely overrides with
 * another. A case-insensitive prefix table, filled by putIndex and queried by lookupIndex, maps
 * names to integer levels and falls back to level. pointFormat is derived from source, and
 * setSource keeps the two in step.
 */
package unnamed;

import unnamed.ColorScheme;
import app.image.Distribution;
import app.image.FrameStyle;
import geometry.AngleRange;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class ScanOptions {
    public static final float DEFAULT_COARSE_STEP = 0.003f;
    public static final float DEFAULT_FINE_STEP = 0.001f;
    private static final int DEFAULT_MAX_POINTS = 2500;
    /**
     * Built from DEFAULT_ROOT, which the static initializer sets before any instance exists;
     * createDefault sets it to null.
     */
    public Path outputDir = Paths.get(DEFAULT_ROOT);
    public int mode;
    public String name;
    public List<RuntimeFlags2> sources;
    /**
     * Keys are stored lowercased, so lookups ignore case.
     */
    private final Map<String, Integer> nameToIndex;
    public String title;
    public PointQuality frameStyle;
    public ColorScheme distribution;
    public float spacing;
    public float minSpacing;
    public double threshold;
    public int sampleLevels;
    public int sampleRate;
    public int sampleStep;
    public AngleRange angleRange;
    public boolean filterEnabled;
    public int maxThreads;
    public int maxPoints;
    /**
     * The value lookupIndex returns when no prefix matches.
     */
    private int level;
    public Path inputPath;
    public int maxLevel;
    public Predicate<LineRecord> pointFilter;
    public int nodeCapacity;
    public AuxiliaryData auxiliarySource;
    public boolean cacheEnabled;
    /**
     * This initializer runs before the constructor body, so it builds the sizer with a null
     * source. createDefault and setSource rebuild it once a source is set.
     */
    public BufferSizer pointFormat = Filter.createSizers(null, 0, InputSources.defaults)[0];
    public InputSource source;
    public short flags;
    public ProcessMode units;
    public Date date;
    public boolean verbose;
    public boolean compress;
    public long maxCacheSize;
    public long maxFileSize;
    public Consumer<String> printer;
    private static final String DEFAULT_ROOT;

    /**
     * Stores the lowercased name with level and returns the previous value for that name, or null.
     * When TextUtil.isEmpty reports s empty, nothing is stored and null is returned.
     */
    public Integer putIndex(final String s, final int level) {
        return TextUtil.isEmpty(s) ? null : this.nameToIndex.put(s.toLowerCase(), level);
    }

    /**
     * Returns the value of the first registered prefix that the given name starts with,
     * or the default level if none matches.
     */
    public int lookupIndex(final String str) {
        boolean b = DebugUtil.getMarker() != null;
        if (!TextUtil.isEmpty(str)) {
            // HashMap iteration order is unspecified, so when several registered prefixes match,
            // which one wins is not fixed.
            final Iterator<Map.Entry<String, Integer>> iterator = this.nameToIndex.entrySet().iterator();
            while (true) {
                if (b) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    b = false;
                } else {
                    final Map.Entry<String, Integer> entry = iterator.next();
                    // For example, after putIndex("Scan", 3) the key "scan" is stored, and
                    // lookupIndex("SCANNER") returns 3.
                    if (str.toLowerCase().startsWith(entry.getKey())) {
                        return entry.getValue();
                    }
                    b = true;
                }
            }
        }
        return this.level;
    }

    public ScanOptions() {
        this.nameToIndex = new HashMap<>();
        this.frameStyle = FrameStyle.octreeFilterPointQuality;
        this.distribution = Distribution.defaultScheme;
        this.maxPoints = 2500;
        this.maxLevel = 500;
        this.pointFilter = null;
        this.nodeCapacity = 200;
        this.cacheEnabled = true;
        this.source = null;
        this.flags = 0;
        this.units = ProcessMode.UNDEFINED;
        this.date = null;
        this.verbose = true;
        this.compress = true;
        // 2147483648 is 2^31.
        this.maxCacheSize = 2147483648L;
        // 5242880 is 5 * 1024 * 1024.
        this.maxFileSize = 5242880L;
        this.printer = (s -> {});
    }

    /**
     * Starts from the constructor defaults and replaces most of them. The source is created first
     * so that pointFormat can be rebuilt from it.
     */
    public static ScanOptions createDefault() {
        final ScanOptions options = new ScanOptions();
        options.sources = null;
        options.outputDir = null;
        options.title = "";
        options.inputPath = null;
        options.angleRange = new AngleRange(0.0, 0.0);
        options.threshold = 0.0;
        // These equal DEFAULT_COARSE_STEP and DEFAULT_FINE_STEP.
        options.spacing = 0.003f;
        options.minSpacing = 0.001f;
        options.sampleLevels = 4;
        options.sampleRate = 2;
        options.sampleStep = 1;
        options.filterEnabled = true;
        options.maxLevel = 200;
        final String marker = DebugUtil.getMarker();
        options.nodeCapacity = 128;
        options.cacheEnabled = true;
        // Leaves two processors free; on a two-core machine this gives 0, and on one core it gives
        // -1.
        options.maxThreads = Runtime.getRuntime().availableProcessors() - 2;
        // Accepts only lines whose index is not -1.
        options.pointFilter = (line -> line.getIndex() != -1);
        options.distribution = Distribution.defaultScheme;
        options.source = InputSources.create(true, 0, false, 4);
        options.pointFormat = Filter.createSizers(options.source, 0, InputSources.defaults)[0];
        options.flags = 0;
        options.units = ProcessMode.UNDEFINED;
        options.date = new Date();
        options.verbose = false;
        options.compress = false;
        options.maxCacheSize = 2147483648L;
        if (marker == null) {
            ArrayUtil.setCache(new ArrayUtil[4]);
        }
        return options;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(final int level) {
        this.level = level;
    }

    public void setSource(final InputSource source) {
        // Replacing the source also rebuilds pointFormat, so the two never disagree.
        this.source = source;
        this.pointFormat = Filter.createSizers(this.source, 0, InputSources.defaults)[0];
    }

    static {
        // each character is XORed with a fixed key and a position-dependent mask
        final char[] chars = "".toCharArray();
        // The characters are changed in place, and the mask repeats every 7 positions.
        int index = 0;
        if (chars.length > 0)
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (99 ^ mask));
            index++;
        } while (index < chars.length);
        // Interned, and read by the outputDir initializer in every instance.
        DEFAULT_ROOT = new String(chars).intern();
    }
}
