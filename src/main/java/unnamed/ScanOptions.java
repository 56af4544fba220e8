package unnamed;

import config.ColorScheme;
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
    public Path workDir = Paths.get(DEFAULT_ROOT);
    public int mode;
    public String name;
    public List<RuntimeFlags2> entries;
    private final Map<String, Integer> nameToIndex;
    public String label;
    public PointQuality filterQuality;
    public ColorScheme colorMode;
    public float coarseStep;
    public float fineStep;
    public double offset;
    public int depth;
    public int threadCount;
    public int ratio;
    public AngleRange origin;
    public boolean enabled;
    public int workerCount;
    public int maxPoints;
    private int level;
    public Path outputPath;
    public int batchSize;
    public Predicate<LineRecord> filter;
    public int retryLimit;
    public AuxiliaryData sink;
    public boolean strict;
    public BufferSizer descriptor;
    public InputSource source;
    public short flags;
    public ProcessMode units;
    public Date createdAt;
    public boolean verbose;
    public boolean compress;
    public long maxMemory;
    public long maxFileSize;
    public Consumer<String> logger;
    private static final String DEFAULT_ROOT;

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
            final Iterator<Map.Entry<String, Integer>> iterator = this.nameToIndex.entrySet().iterator();
            while (true) {
                if (b) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    b = false;
                } else {
                    final Map.Entry<String, Integer> entry = iterator.next();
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
        this.filterQuality = FrameStyle.octreeFilterPointQuality;
        this.colorMode = Distribution.defaultScheme;
        this.maxPoints = 2500;
        this.batchSize = 500;
        this.filter = null;
        this.retryLimit = 200;
        this.strict = true;
        this.source = null;
        this.flags = 0;
        this.units = ProcessMode.UNDEFINED;
        this.createdAt = null;
        this.verbose = true;
        this.compress = true;
        this.maxMemory = 2147483648L;
        this.maxFileSize = 5242880L;
        this.logger = (s -> {});
    }

    public static ScanOptions createDefault() {
        final ScanOptions options = new ScanOptions();
        options.entries = null;
        options.workDir = null;
        options.label = "";
        options.outputPath = null;
        options.origin = new AngleRange(0.0, 0.0);
        options.offset = 0.0;
        options.coarseStep = 0.003f;
        options.fineStep = 0.001f;
        options.depth = 4;
        options.threadCount = 2;
        options.ratio = 1;
        options.enabled = true;
        options.batchSize = 200;
        final String marker = DebugUtil.getMarker();
        options.retryLimit = 128;
        options.strict = true;
        options.workerCount = Runtime.getRuntime().availableProcessors() - 2;
        options.filter = (line -> line.getIndex() != -1);
        options.colorMode = Distribution.defaultScheme;
        options.source = InputSources.create(true, 0, false, 4);
        options.descriptor = Filter.createSizers(options.source, 0, InputSources.defaults)[0];
        options.flags = 0;
        options.units = ProcessMode.UNDEFINED;
        options.createdAt = new Date();
        options.verbose = false;
        options.compress = false;
        options.maxMemory = 2147483648L;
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
        this.source = source;
        this.descriptor = Filter.createSizers(this.source, 0, InputSources.defaults)[0];
    }

    static {
        // each character is XORed with a fixed key and a position-dependent mask
        final char[] chars = "".toCharArray();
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
        DEFAULT_ROOT = new String(chars).intern();
    }
}
