/*
 * Holds public, mutable rendering and tiling settings with their defaults, plus one static thread
 * count shared by all instances. The thread count starts at 10000 in the static initializer and is
 * read and changed only through the static accessors. The default title comes from decoding a
 * constant with the local decodeValue.
 */
package unnamed;

public class Options {

    public boolean enabled = false;
    public boolean inverted = false;
    public boolean visible = false;
    public boolean selected = false;
    public boolean dirty = false;
    public boolean useSmoothing = true;
    public boolean useAntialiasing = true;
    public double opacity = 0;
    /**
     * defaultTitle is set during class initialization, before any constructor runs, so each new
     * instance gets the decoded value even though its declaration comes later.
     */
    public String title = defaultTitle;
    public boolean showGrid = true;
    public boolean showLabels = true;
    public boolean showAxes = true;
    public boolean showLegend = true;
    public boolean autoScale = true;
    public boolean compact = false;
    public boolean reversed = false;
    public boolean wrapped = false;
    public boolean skipEmpty = false;
    public int tileWidth = 1024;
    public int maxValue = 255;
    public int tileSize = 4096;
    public boolean fitToWindow = true;
    public boolean verbose = false;
    public int tileHeight = 4096;
    public boolean ignoreErrors = false;
    public boolean keepTemp = false;
    public int offsetX = 0;
    public int startIndex = -1;
    private static int threadCount;
    private static final String defaultTitle = decodeValue("");

    /** @return the debug options in force: none (null), the normal path */
    public static String[] getOptions() {
        return null;
    }

    public static int getThreadCount() {
        return threadCount;
    }

    /**
     * Changes the count for every user of the class, not just one instance.
     */
    public static void setThreadCount(int threadCount) {
        Options.threadCount = threadCount;
    }

    static {
        threadCount = 10000;
    }

    /**
     * XORs each char with 104 and with one of seven constants chosen by position modulo 7, then
     * interns the result.
     */
    private static String decodeValue(String encoded) {
        char[] chars = encoded.toCharArray();

        int currentKey = 0;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 7) {
                case 0: currentKey = 75; break;
                case 1: currentKey = 79; break;
                case 2: currentKey = 74; break;
                case 3: currentKey = 100; break;
                case 4: currentKey = 19; break;
                case 5: currentKey = 10; break;

                default: currentKey = 36;
            }
            chars[i] = (char) (chars[i] ^ 104 ^ currentKey);
        }

        return String.valueOf(chars).intern();
    }
}
