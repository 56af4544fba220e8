/*
 * Holds one snapshot of graphics settings (quality level, detail, vSync, scene and texture
 * limits), reads it from a line-based key/value stream, pushes it into GameOptions and
 * RenderConfig, and writes it back out. Static state is shared by all instances: lastSaved is the
 * live state captured at first load, pendingSettings receives parsed lines, the caps are lowered
 * by detectHardware from the JVM heap size, and a lock flag blocks applying. Loading runs
 * loadFromDirectory, then readStream, which snapshots live state, parses over it, sets caps, then
 * applies. Getters clamp stored values to the caps, so a stored value above a cap is still written
 * out but applied lowered.
 */
package unnamed;

import f.d_2;

import oblevo.CLConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

public class Settings6 {

    public static final String qualityKey;
    private static final String detailKey;
    private static final String shadowKey;
    private static final String postKey;
    private static final String fogKey;
    private static final String textureKey;
    private static final String vSyncKey;
    /**
     * Starting quality for new instances and the fallback handed to CollectionUtils.parseEnum when
     * a quality value is parsed.
     */
    public static final DetailLevel2 defaultQuality;
    @d_2
    private DetailLevel2 quality = defaultQuality;
    /**
     * Shared upper bound for getQuality; starts at HIGH and detectHardware may drop it to MEDIUM.
     */
    public static DetailLevel2 qualityCap;
    private Quality detail = Quality.VERY_LOW;
    public static Quality detailCap;
    /**
     * Ceiling for getDetailFloor and the value detailFloor takes when an instance is built, read
     * at construction time, so instances made after detectHardware lowers it start lower.
     */
    private static Quality defaultDetail;
    private Quality detailFloor = defaultDetail;
    private static boolean antialiasing;
    private static boolean postProcessing;

    /**
     * Clamps to the shared cap without changing the field; with qualityCap at MEDIUM and a stored
     * HIGH this returns MEDIUM, while writeTo still records HIGH.
     */
    public DetailLevel2 getQuality() {
        return (quality.isAbove(qualityCap)) ? qualityCap : quality;
    }

    public Quality getDetail() {
        return (detail.isAbove(detailCap)) ? detailCap : detail;
    }

    public Quality getDetailFloor() {
        return (detailFloor.isAbove(defaultDetail)) ? 
                defaultDetail :
                detailFloor;
    }

    public static boolean getAntialiasing() { return antialiasing; }

    public static boolean getPostProcessing() { return postProcessing; }

    /**
     * These initializers query RenderConfig on every construction, but each constructor then
     * overwrites both limits through assign or copyFrom.
     */
    public int sceneLimit = RenderConfig.getLimit(false);
    public int textureLimit = RenderConfig.getLimit(true);
    public boolean vSync = false;

    /**
     * lastSaved is the baseline writeTo compares against and captureLastSaved reverts to;
     * pendingSettings is filled by parseStream and refreshed by applySettings(true).
     */
    private static Settings6 lastSaved, pendingSettings;
    /**
     * While true, applySettings leaves GameOptions and RenderConfig untouched and readStream skips
     * applying.
     */
    private static final AtomicBoolean locked;

    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        // Builds 36 entries by cutting the source into windows, each window's length taken from
        // the character just before it, and storing each decoded window in turn.
        String[] table = new String[36];
        int stringNum = 0;
        String data = "";
        int dataLen = "".length();
        int remainder = '\u0010';
        int cursor = -1;

        if (data.isEmpty()) {
            java.util.Arrays.fill(table, "");
        } else
        outer:
        while (true) {
            int key = 107;
            cursor++;
            String window = data.substring(cursor, cursor + remainder);
            int mode = -1;

            while (true) {
                char[] chars = window.toCharArray();
                int charLen = chars.length;
                int idx = 0;
                // The sec flag alternates a bounds check with one character decode, so each
                // character after the first is checked before it is touched; a window of length
                // one goes straight to decoding.
                int sec = (charLen <= 1) ? 0 : 1;

                while (true) {
                    if (sec != 0) {
                        if (charLen <= idx) break;
                        sec = 0;
                        continue;
                    }

                    char cipher = chars[idx];
                    int xor;
                    switch (idx % 7) {
                        case 0: xor = 5; break;
                        case 1: xor = 86; break;
                        case 2: xor = 110; break;
                        case 3: xor = 98; break;
                        case 4: xor = 112; break;
                        case 5: xor = 66; break;
                        default: xor = 86; break;
                    }

                    // Each character is XORed with the section key (107 for the first source, 108
                    // for the second) combined with a value that cycles every seven positions.
                    chars[idx] = (char) (cipher ^ (key ^ xor));
                    idx++;
                    sec = 1;
                }

                String pane = new String(chars).intern();

                // mode 0 marks windows from the second source; once it runs out the whole table is
                // finished, while exhausting the first source switches to the second with cursor
                // reset and a first window length of 20.
                if (mode == 0) {
                    table[stringNum++] = pane;
                    cursor += remainder;

                    if (cursor < dataLen) {
                        remainder = data.charAt(cursor);
                    } else {
                        break outer;
                    }
                } else {
                    table[stringNum++] = pane;
                    cursor += remainder;

                    if (cursor < dataLen) {
                        remainder = data.charAt(cursor);
                        continue outer;
                    }

                    data = "";
                    dataLen = data.length();
                    remainder = 20;
                    cursor = -1;
                }

                key = 108;
                cursor++;
                window = data.substring(cursor, cursor + remainder);
                mode = 0;
            }
        }

        // Key names are picked from the table by index, and the caps get their starting values
        // before detectHardware can lower them.
        strings = table;
        postKey = strings[13];
        fogKey = strings[28];
        detailKey = strings[5];
        shadowKey = strings[20];
        textureKey = strings[24];
        qualityKey = strings[8];
        vSyncKey = strings[21];
        defaultQuality = DetailLevel2.MEDIUM;
        qualityCap = DetailLevel2.HIGH;
        detailCap = Quality.MEDIUM;
        defaultDetail = Quality.MEDIUM;
        antialiasing = true;
        postProcessing = true;
        locked = new AtomicBoolean(false);
    }

    /**
     * Starts from whatever the game is currently running with.
     */
    public Settings6() {
        copyFrom(detectSettings());
    }

    public Settings6(DetailLevel2 quality, Quality detail, boolean vSync, int scene, int texture) {
        assign(quality, detail, vSync, scene, texture);
    }

    public Settings6(Settings6 copy) {
        copyFrom(copy);
    }

    /**
     * Copies values as given with no clamping; the caps only take effect through the getters.
     */
    public final void assign(DetailLevel2 quality, Quality detail, boolean vSync, int scene, int texture) {
        this.quality = quality;
        this.detail = detail;
        this.vSync = vSync;
        this.sceneLimit = scene;
        this.textureLimit = texture;
    }

    public final void copyFrom(Settings6 copy) {
        assign(copy.quality, copy.detail, copy.vSync, copy.sceneLimit, copy.textureLimit);
    }

    /**
     * Compares the five persisted fields; detailFloor is not part of equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Settings6)) {
            return false;
        }

        Settings6 other = (Settings6) obj;

        if (detail != other.detail) return false;
        if (quality != other.quality) return false;
        if (vSync != other.vSync) return false;
        if (sceneLimit != other.sceneLimit) return false;
        return textureLimit == other.textureLimit;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Applies the pending values without refreshing pendingSettings, then reads the live state
     * back, so the result shows what GameOptions and RenderConfig actually hold, including when
     * the lock skipped the apply.
     */
    public static Settings6 captureSettings() {
        if (pendingSettings != null) {
            pendingSettings.applySettings(false);
        }
        return detectSettings();
    }

    public static Settings6 captureLastSaved() {
        if (lastSaved != null) {
            lastSaved.applySettings(false);
        }
        return detectSettings();
    }

    /**
     * With a null directory nothing is read and neither snapshot nor any cap changes.
     */
    public static void loadDefaults() {
        loadFromDirectory(null);
    }

    /**
     * When the file is absent, lastSaved and pendingSettings keep their previous values.
     */
    public static void loadFromDirectory(Path dir) {
        SettingsDialog2.getStringCache();

        if (dir == null) {
            return;
        }

        Path file = dir.resolve(strings[29]);
        if (!file.toFile().exists()) {
            return;
        }
        try (InputStream in = Files.newInputStream(file)) {
            readStream(in, true);
        } catch (FileNotFoundException e) {
            Log.print(strings[18] + dir.toString() + strings[31]);
        } catch (IOException ex) {
            Log.printError(Log.describe(ex));
        }
    }

    /**
     * Order matters: lastSaved is captured before parsing so writeTo compares against the pre-file
     * state, and detectHardware runs before the apply so the getters already clamp to the new
     * caps.
     */
    public static void readStream(InputStream in, boolean firstLoad) {
        if (firstLoad) {
            lastSaved = detectSettings();
        }

        pendingSettings = detectSettings();
        parseStream(in);
        detectHardware();
        if (!isLocked()) {
            pendingSettings.applySettings(false);
        }
    }

    /**
     * A NumberFormatException from parseLine stops reading; lines already parsed stay in
     * pendingSettings and the method returns false.
     */
    protected static boolean parseStream(InputStream in) {
        SettingsDialog2.getStringCache();

        if (in == null) {
            return false;
        }

        try (Scanner scan = new Scanner(in)) {
            while (scan.hasNextLine()) {
                pendingSettings.parseLine(scan.nextLine());
            }
            return true;
        } catch (NumberFormatException e) {
            Log.printError(Log.describe(e));
            return false;
        }
    }

    /**
     * Each lower threshold that matches overwrites the caps set by an earlier block, so the last
     * matching check wins for qualityCap and detailCap; altMode is true exactly when the heap
     * reaches the HIGH tier threshold.
     */
    protected static void detectHardware() {
        float max = getMaxMemoryGb();
        float autoScene = HardwareTier.HIGH.getMemoryThreshold();

        // The byte count is rebuilt from the float, so a 4.0 GB heap logs 4294967296.
        Log.logger.info(strings[9] + new DecimalFormat(strings[6]).format(max) +
                strings[26] + (long) (max * 1024 * 1024 * 1024) + strings[35]);

        if (max < autoScene) {
            Log.logger.info(strings[15] + String.format(strings[25], HardwareTier.HIGH.getMemoryThreshold()) + strings[12]);
            qualityCap = DetailLevel2.HIGH;
            Log.logger.info(strings[30]);
            defaultDetail = Quality.VERY_LOW;
        }

        if (max < HardwareTier.MEDIUM.getMemoryThreshold()) {
            Log.logger.info(strings[32]);
            qualityCap = DetailLevel2.MEDIUM;
            Log.logger.info(strings[3]);
            antialiasing = false;
            Log.logger.info(strings[1]);
            postProcessing = false;
        }

        if (max < HardwareTier.LOW.getMemoryThreshold()) {
            Log.logger.info(strings[23]);
            detailCap = Quality.LOW;
        }

        if (max < HardwareTier.VERYLOW.getMemoryThreshold()) {
            Log.logger.info(strings[22]);
            detailCap = Quality.VERY_LOW;
        }

        GameOptions.altMode = max >= autoScene;
    }

    /**
     * Converts bytes to gigabytes in float, e.g. 2147483648 bytes gives 2.0.
     */
    public static float getMaxMemoryGb() {
        return Runtime.getRuntime().maxMemory() / 1024f / 1024f / 1024f;
    }

    public static int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static float getEngineLoad() {
        return CLConfig.getInstance().getLoad();
    }

    public static long getEngineTime() {
        return CLConfig.getInstance().getTime();
    }

    public static long getEngineMemory() {
        return CLConfig.getInstance().getMemory();
    }

    /**
     * Detail is rebuilt from the tier flags: both medium flags plus both low flags give MEDIUM,
     * only the low pair gives LOW, anything else VERY_LOW, mirroring how applySettings sets them.
     */
    public static Settings6 detectSettings() {
        SettingsDialog2.getStringCache();

        DetailLevel2 qual = GameOptions.getDetailLevel();
        Quality det = Quality.VERY_LOW;

        if (GameOptions.lowTierExtras && GameOptions.lowTierEnabled) {
            det = GameOptions.mediumTierEnabled && GameOptions.mediumTierExtras ?
                    Quality.MEDIUM :
                    Quality.LOW;
        }

        int scene = RenderConfig.getLimit(false);
        int texture = RenderConfig.getLimit(true);
        boolean vSync = BaseView.vSync;

        return new Settings6(qual, det, vSync, scene, texture);
    }

    /**
     * Detail maps to two flag pairs: VERY_LOW clears both, LOW sets only the low pair, MEDIUM or
     * above sets both, using the clamped getters. With flagApply, pendingSettings is overwritten
     * with the live values, so calling this on pendingSettings replaces its own stored fields with
     * the clamped results.
     */
    public void applySettings(boolean flagApply) {
        SettingsDialog2.getStringCache();

        if (!isLocked()) {
            Quality qual = getDetail();
            GameOptions.lowTierEnabled = GameOptions.lowTierExtras = qual.isAtLeast(Quality.LOW);
            GameOptions.mediumTierEnabled = GameOptions.mediumTierExtras = qual.isAtLeast(Quality.MEDIUM);

            GameOptions.setDetailLevel(getQuality());
            RenderConfig.setLimit(false, sceneLimit);
            RenderConfig.setLimit(true, textureLimit);
        } else {
            Log.logger.warn(strings[33]);
        }

        if (flagApply && pendingSettings != null) {
            pendingSettings.copyFrom(detectSettings());
        }
    }

    /**
     * Lines that split into anything but two parts are skipped, as are unknown keys. Only the key
     * is trimmed and upper-cased; the value keeps any spaces, so " 5" makes Integer.parseInt
     * throw, and Boolean.parseBoolean yields false for anything but "true" in any case.
     */
    void parseLine(String line) {
        SettingsDialog2.getStringCache();

        String[] p = line.split(strings[4]);
        if (p.length != 2) {
            return;
        }

        String value = p[1];
        String key = p[0].trim().toUpperCase();
        if (key.equals(strings[2])) {
            vSync = Boolean.parseBoolean(value);
        } else if (key.equals(strings[0])) {
            textureLimit = Integer.parseInt(value);
        } else if (key.equals(strings[10])) {
            quality = CollectionUtils.parseEnum(DetailLevel2.class, value, defaultQuality);
        } else if (key.equals(strings[17])) {
            detail = CollectionUtils.parseEnum(Quality.class, value, Quality.VERY_LOW);
        } else if (key.equals(strings[14])) {
            sceneLimit = Integer.parseInt(value);
        }
    }

    /**
     * Writes a timestamped header, then only fields that differ from lastSaved, or every field
     * when nothing was loaded; raw stored values are written, not the capped ones.
     */
    public void writeTo(@d_2 PrintWriter out) {
        out.println(strings[16] + new SimpleDateFormat().format(new Date()));

        boolean firstTime = lastSaved == null;

        if (firstTime || lastSaved.quality != quality) {
            out.println(strings[11] + quality.name());
        }
        if (firstTime || lastSaved.detail != detail) {
            out.println(strings[7] + String.valueOf(detail));
        }
        if (firstTime || lastSaved.vSync != vSync) {
            out.println(strings[34] + vSync);
        }
        out.println("");
        if (firstTime || lastSaved.sceneLimit != sceneLimit) {
            out.println(strings[27] + sceneLimit);
        }
        if (firstTime || lastSaved.textureLimit != textureLimit) {
            out.println(strings[19] + textureLimit);
        }
    }

    /**
     * The lock is shared by all instances.
     */
    public static boolean isLocked() { return locked.get(); }
    public static void unlock() { locked.set(false); }
    public static void lock() { locked.set(true); }
}
