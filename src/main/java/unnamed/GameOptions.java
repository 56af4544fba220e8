/*
 * Keeps the program's options in static fields and moves them to and from a string-keyed store.
 * populate copies the current values into the instance's store. load reads settings files from the
 * base, profile and data directories, or a given stream, into that same store, then parses the
 * entries back into the static fields and into several other configuration classes. At the end of
 * a successful load it snapshots a set of numeric values into backup arrays, which restoreBackup
 * copies back. Helper methods map integer steps in -100..100 to float sensitivity, speed and zoom
 * values, and adjustSensitivity and adjustZoom nudge those steps. save and saveToFile write five
 * preference values.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

public class GameOptions
{
    public static boolean debugLog = false;
    public static boolean flagCapC = false;
    public static boolean flagCapD = false;
    public static boolean flagE = true;
    /**
     * This initializer reads the field it is initializing, so the field starts at Java's default
     * of false. The same holds for every flagCap field from F through Z, until load assigns them.
     */
    public static boolean flagCapF = GameOptions.flagCapF;
    public static boolean flagCapG = GameOptions.flagCapG;
    public static boolean flagCapH = GameOptions.flagCapH;
    public static boolean flagCapI = GameOptions.flagCapI;
    public static boolean flagCapJ = GameOptions.flagCapJ;
    public static boolean flagCapK = GameOptions.flagCapK;
    public static boolean flagCapL = GameOptions.flagCapL;
    public static boolean flagCapM = GameOptions.flagCapM;
    public static boolean flagCapN = GameOptions.flagCapN;
    public static boolean flagCapO = GameOptions.flagCapO;
    public static boolean flagCapP = GameOptions.flagCapP;
    public static boolean flagCapQ = GameOptions.flagCapQ;
    public static boolean flagCapR = GameOptions.flagCapR;
    public static boolean flagCapS = GameOptions.flagCapS;
    public static boolean flagCapT = GameOptions.flagCapT;
    public static boolean flagCapU = GameOptions.flagCapU;
    public static boolean flagCapV = GameOptions.flagCapV;
    public static boolean flagCapW = GameOptions.flagCapW;
    public static boolean flagCapX = GameOptions.flagCapX;
    public static boolean flagCapY = GameOptions.flagCapY;
    public static boolean flagCapZ = GameOptions.flagCapZ;
    /**
     * Unless load assigns them, the useFlag fields keep these defaults. For most of them, load
     * parses a store entry with Boolean.parseBoolean, which turns an absent entry into false.
     */
    public static boolean useFlagA = true;
    public static boolean useFlagB = true;
    public static boolean useFlagC = true;
    @NotNull
    private static DetailLevel2 detailLevel = DetailLevel2.HIGH;
    public static boolean useFlagE = true;
    public static boolean useFlagF = true;
    /**
     * Copies RangeLimits.enabled once, when the class is initialized. After that, load assigns
     * this field and RangeLimits.enabled together.
     */
    public static boolean useFlagG = RangeLimits.enabled;
    public static boolean useFlagH = true;
    public static boolean useFlagI = false;
    public static boolean useFlagJ = true;
    public static boolean useFlagK = true;
    public static boolean useFlagL = true;
    public static boolean useFlagM = true;
    public static boolean useFlagN = false;
    public static boolean useFlagO = false;
    public static boolean useFlagP = true;
    /**
     * The normal and alternative range and step values; getRange and getSteps pick between them by
     * altMode. load parses each one with its current value as the fallback text.
     */
    public static int normalRange = 50;
    public static int normalSteps = 12;
    public static int altRange = 100;
    public static int altSteps = 20;
    public static boolean useFlagU = false;
    public static boolean useFlagV = false;
    /**
     * Backup of backupMinA, backupMaxA, backupMinB and backupMaxB, in that order. It is written
     * only at the end of a successful load and read by restoreBackup.
     */
    private static final int[] backupIntsA = {0, 255, 0, 255};
    public static boolean useFlagW = true;
    /**
     * Backup of sensitivityA, speedA and zoomLevel, in that order. backupFloatsB holds
     * sensitivityB and speedB. Until a load completes, these arrays hold their initializer values.
     */
    private static final float[] backupFloatsA = {0.0F, 1.0F, 1.0F};
    private static final float[] backupFloatsB = {0.0F, 1.0F};
    public static boolean useFlagX = true;
    public static boolean useFlagY = false;
    public static float offset = 0.0F;
    /**
     * Saved by populate as "red green blue" text, for example Color.GREEN becomes "0 255 0", the
     * same form that load splits back into a Color.
     */
    public static Color crosshairColor = Color.GREEN;
    public static boolean useFlagAb = false;
    /** Whether the selected frames are drawn in the crosshair colour (AppearanceStyles). */
    public static boolean useCrosshairColor = false;
    /** Whether the view toolbar offers its options toggle (ViewToolbar). */
    public static boolean optionsEnabled = true;
    /** Whether the view toolbar shows its side tools (ViewToolbar). */
    public static boolean sideToolsEnabled = true;
    /** Rendering of the low detail tier and its extras (set from the graphics settings, Settings6). */
    public static boolean lowTierEnabled = true;
    public static boolean lowTierExtras = true;
    /** Rendering of the medium detail tier and its extras (set from the graphics settings, Settings6). */
    public static boolean mediumTierEnabled = true;
    public static boolean mediumTierExtras = true;

    public static int backupMinA = 0;
    public static int backupMaxA = 255;
    public static int backupMinB = 0;
    public static int backupMaxB = 255;

    /**
     * Sensitivities are stored in the store as integer steps through floatToScale, and speeds
     * through zoomToStep. load converts them back with scaleToFloat and stepToZoom.
     */
    public static float sensitivityA = 0.0F;
    public static float sensitivityB = 0.0F;
    public static float speedA = 1.0F;
    public static float speedB = 1.0F;

    /**
     * Converts an integer scale step to a float value (step * 2 / 200).
     */
    public static float scaleToFloat(int sensScale)
    {
        // Works out to step / 100. For example, 25 gives 0.25 and -100 gives -1.0, so the clamped
        // step range of -100..100 maps to -1..1.
        float sensitivityScale = 2 * (float) sensScale / 200;
        return sensitivityScale;
    }

    /**
     * zoomLevel starts at 1.0, which indexToLevel returns for index 0. maxZoom equals the 5.0 that
     * indexToLevel returns at index 100 and above.
     */
    public static final float rangeScale = 2.0F;
    public static float zoomLevel = 1.0F;
    public static final float maxZoom = 5.0F;
    /**
     * Current camera mode.
     */
    public static CameraMode cameraMode = CameraMode.LOOKAT;

    /**
     * Returns the range for the current mode: alt range in alt mode, normal range otherwise.
     *
     * @return Range
     */
    public static int getRange()
    {
        // altMode is set to false in the static initializer and is not changed anywhere in this
        // class.
        return altMode ? altRange : normalRange;
    }

    /**
     * Returns number of steps for the current mode.
     *
     * @return Number of steps
     */
    public static int getSteps()
    {
        return altMode ? altSteps : normalSteps;
    }

    /**
     * Converts a float value back to its integer scale step (value * 200 / 2, rounded).
     */
    public static int floatToScale(float sensValue)
    {
        // Inverse of scaleToFloat, rounded to the nearest step. For example, 0.25 gives 25, so
        // scaleToFloat followed by floatToScale gives back the original step.
        int sensitivityScale = Math.round((sensValue * 200) / 2);
        return sensitivityScale;
    }

    /**
     * Converts an integer step to a floating-point factor around 1.0.
     *
     * @return Floating-point factor, never exactly zero
     */
    public static float stepToZoom(int step)
    {
        // The result is step / 100 + 1. For example, 50 gives 1.5 and -50 gives 0.5. Steps below
        // -100 are not clamped here and give negative factors.
        final float fraction = step / 100.0F;
        float zoom = 1.0F * fraction + 1.0F;

        // Only step -100 makes the sum exactly zero, because -100 / 100.0F is exactly -1. That
        // case returns 0.001 instead, so the speed factor is never zero.
        if (zoom == 0.0F) return 0.001F;
        return zoom;
    }

    /**
     * Inverse of stepToZoom, rounded. For example, 1.5 gives 50. The substituted 0.001 gives
     * round(-99.9), which is -100, so the -100 step survives a round trip.
     */
    public static int zoomToStep(float value)
    {
        int step = Math.round((100 * (value - 1.0F)) / 1.0F);
        return step;
    }

    public static final boolean DISABLED_FLAG = false;

    public static boolean flagAu = false;

    /**
     * load overwrites delayTicks, factorAw, distanceAx and flagAy from the store. For the first
     * three it passes the current value as the fallback, and for flagAy it passes false.
     */
    public static int delayTicks = 500;

    public static float factorAw = 1.6F;

    public static float distanceAx = 25.0F;

    public static boolean flagAy = false;

    /**
     * Negative indices scale linearly to 0..1 and positive indices to 1..5, so zoom changes four
     * times faster above the default than below it. For example, -25 gives 0.75 and 25 gives 1.0 +
     * 4 * 0.25 = 2.0.
     */
    public static float indexToLevel(int highest)
    {
        if (highest >= 100) // Maximum zoom
            return 5.0F;
        if (highest <= -100) // Minimum zoom
            return 0.0F;
        if (highest == 0) // Default zoom
            return 1.0F;

        if (highest < 0) // [-99 ... -1]
            return 1.0F + (highest / 100.0F); // Convert to [0.01 - 0.99] zoom

        return 1.0F + 4 * (highest / 100.0F); // Convert to [1.04 - 5.00] zoom
    }

    public static int levelToIndex(float zoom)
    {
        // Inverse of indexToLevel, clamped to -100..100. For example, 2.0 gives round(100 / 4) =
        // 25 and 0.75 gives round(-25) = -25, so both of them give back the original index.
        if (zoom >= 5.0F) return 100;
        else if (zoom <= 0.0F) return -100;
        else if (zoom < 1.0F) return Math.round(100 * (zoom - 1.0F));
        else return Math.round((100 * (zoom - 1.0F)) / 4);
    }

    public static boolean isNoDetail()
    {
        // True only when the current detail level is NONE, as decided by DetailLevel2.is.
        return getDetailLevel().is(DetailLevel2.NONE);
    }

    /**
     * Maps true to HIGH and false to NONE. Used by load's legacy path after setMediumDetail.
     */
    @Deprecated
    public static void setHighDetail(boolean value)
    {
        GameOptions.setDetailLevel(value ? DetailLevel2.HIGH : DetailLevel2.NONE);
    }

    /**
     * Maps true to MEDIUM and false to HIGH, not to NONE. load then lets setHighDetail decide
     * between HIGH and NONE.
     */
    @Deprecated
    public static void setMediumDetail(boolean value)
    {
        GameOptions.setDetailLevel(value ? DetailLevel2.MEDIUM : DetailLevel2.HIGH);
    }

    /**
     * Current detail level.
     */
    @NotNull
    public static DetailLevel2 getDetailLevel()
    {
        return detailLevel;
    }

    public static boolean setDetailLevel(@NotNull DetailLevel2 value)
    {
        // A null value throws NullPointerException with message entry 170, and detailLevel keeps
        // its previous level. Any non-null value is stored, and the method always returns true.
        detailLevel = Objects.requireNonNull(value, externalizedStrings[170]);
        return true;
    }

    /**
     * Checks if the detail level's data dimension is {@link DimensionType#ORIG}
     */
    public static boolean isOriginalMode()
    {
        return getDetailLevel().getDataDimension() == DimensionType.ORIG;
    }

    /**
     * Checks if the detail level's line dimension is {@link DimensionType#Z}
     */
    public static boolean isZMode()
    {
        return getDetailLevel().getLineDimension() == DimensionType.Z;
    }

    /**
     * Created per instance and filled first by populate. load and readFile then read into it, so
     * entries from the settings sources sit alongside the ones populate wrote.
     */
    private Settings2 store = new Settings2();
    /**
     * Set by readFile for each file it checks, so it reflects only the most recent readFile call.
     */
    private boolean fileFound = false;
    private boolean spareFlag = false;

    /**
     * Fills the store right away, so an instance always holds the current option values before any
     * load.
     */
    public GameOptions(AppContext7 instance)
    {
        populate(instance);
    }


    /**
     * Fills the store with the current option values.
     */
    public void populate(AppContext7 instance)
    {
        // writeBuffer and this.store are the same map. The local externalizedStrings refers to the
        // same static key table.
        Settings2 writeBuffer = this.store;
        final String[] externalizedStrings = GameOptions.externalizedStrings;
        writeBuffer.put(externalizedStrings[114], "");
        this.store.put(externalizedStrings[207], String.valueOf(debugLog));
        this.store.put(externalizedStrings[47], String.valueOf(useFlagA));
        // The registries are fetched here but only checked at the end of populate.
        Registry2[] registries = AppContext.getRegistries();
        this.store.put(externalizedStrings[109], String.valueOf(useFlagE));
        this.store.put(externalizedStrings[135], String.valueOf(useFlagC));
        this.store.put(externalizedStrings[204], String.valueOf(flagCapF));
        this.store.put(externalizedStrings[149], String.valueOf(flagCapG));
        this.store.put(externalizedStrings[158], String.valueOf(flagCapH));
        this.store.put(externalizedStrings[157], String.valueOf(flagCapI));
        this.store.put(externalizedStrings[107], String.valueOf(flagCapJ));
        this.store.put(externalizedStrings[198], String.valueOf(flagCapK));
        this.store.put(externalizedStrings[124], String.valueOf(flagCapL));
        this.store.put(externalizedStrings[4], String.valueOf(flagCapM));
        Registry2[] registries2 = registries;
        this.store.put(externalizedStrings[73], String.valueOf(useFlagF));
        this.store.put(externalizedStrings[203], String.valueOf(flagCapN));
        this.store.put(externalizedStrings[134], String.valueOf(flagCapO));
        this.store.put(externalizedStrings[76], String.valueOf(flagCapP));
        this.store.put(externalizedStrings[37], String.valueOf(flagCapQ));
        this.store.put(externalizedStrings[116], String.valueOf(flagCapR));
        this.store.put(externalizedStrings[6], String.valueOf(flagCapS));
        this.store.put(externalizedStrings[174], String.valueOf(flagCapT));
        this.store.put(externalizedStrings[196], String.valueOf(flagCapU));
        this.store.put(externalizedStrings[28], String.valueOf(flagCapV));
        this.store.put(externalizedStrings[140], String.valueOf(flagCapY));
        this.store.put(externalizedStrings[187], String.valueOf(flagCapZ));
        this.store.put(externalizedStrings[98], String.valueOf(flagCapW));
        this.store.put(externalizedStrings[193], String.valueOf(flagCapX));
        this.store.put(externalizedStrings[159], String.valueOf(useFlagG));
        this.store.put(externalizedStrings[21], String.valueOf(useFlagI));
        this.store.put(externalizedStrings[129], String.valueOf(useFlagN));
        this.store.put(externalizedStrings[155], String.valueOf(useFlagO));
        this.store.put(externalizedStrings[183], String.valueOf(useFlagP));
        this.store.put(externalizedStrings[146], String.valueOf(useFlagB));
        // The detail level is stored by its enum name. load reads a level name back and resolves
        // it with MEDIUM as the fallback.
        this.store.put(externalizedStrings[169], String.valueOf(getDetailLevel().name()));
        this.store.put(externalizedStrings[190], String.valueOf(useFlagJ));
        this.store.put(externalizedStrings[139], String.valueOf(useFlagK));
        this.store.put(externalizedStrings[191], String.valueOf(useFlagL));
        this.store.put(externalizedStrings[195], String.valueOf(useFlagM));
        // RangeLimits.limit and both RenderConfig levels are stored as decimal text. load parses
        // these entries with Integer.parseInt and no fallback.
        this.store.put(externalizedStrings[82], String.valueOf(RangeLimits.limit));
        this.store.put(externalizedStrings[168], String.valueOf(RenderConfig.getLevel(false)));
        this.store.put(externalizedStrings[147], String.valueOf(RenderConfig.getLevel(true)));
        this.store.put(externalizedStrings[179], String.valueOf(normalRange));
        this.store.put(externalizedStrings[188], String.valueOf(normalSteps));
        this.store.put(externalizedStrings[138], String.valueOf(altRange));
        this.store.put(externalizedStrings[81], String.valueOf(altSteps));
        this.store.put(externalizedStrings[201], String.valueOf(backupMinA));
        this.store.put(externalizedStrings[57], String.valueOf(backupMaxA));
        // Sensitivities and speeds go into the store as integer steps rather than floats. For
        // example, sensitivityB 0.25 is stored as "25" and speedB 1.5 as "50".
        this.store.put(externalizedStrings[60], String.valueOf(floatToScale(sensitivityB)));
        this.store.put(externalizedStrings[68], String.valueOf(zoomToStep(speedB)));
        this.store.put(externalizedStrings[206], String.valueOf(backupMinB));
        this.store.put(externalizedStrings[58], String.valueOf(backupMaxB));
        this.store.put(externalizedStrings[90], String.valueOf(floatToScale(sensitivityA)));
        this.store.put(externalizedStrings[91], String.valueOf(zoomToStep(speedA)));
        // zoomLevel is stored through zoomToStep, while load reads its zoom entry through
        // indexToLevel.
        this.store.put(externalizedStrings[48], String.valueOf(zoomToStep(zoomLevel)));
        // These values are put unconverted, not as text, unlike the String.valueOf entries around
        // them.
        this.store.put(externalizedStrings[83], useFlagU);
        this.store.put(externalizedStrings[121], useFlagV);
        this.store.put(externalizedStrings[15], ProfileSettings.value);

        this.store.put(externalizedStrings[160], String.valueOf(useFlagX));
        // Copies four doubles from the application's preferences into the store, with 0.1 as the
        // default for the first two and 10.0 for the last two.
        this.store.put(externalizedStrings[53], instance.getPreferences().getDouble(externalizedStrings[30], 0.1D));
        this.store.put(externalizedStrings[144], instance.getPreferences().getDouble(externalizedStrings[162], 0.1D));
        this.store.put(externalizedStrings[110], instance.getPreferences().getDouble(externalizedStrings[61], 10.0D));
        this.store.put(externalizedStrings[41], instance.getPreferences().getDouble(externalizedStrings[166], 10.0D));
        this.store.put(externalizedStrings[142], NetConfig.limit);
        this.store.put(externalizedStrings[131], EventBus.factor);
        this.store.put(externalizedStrings[92], EventBus.firstCount);
        this.store.put(externalizedStrings[176], EventBus.secondCount);
        this.store.put(externalizedStrings[12], AudioConfig.firstLevel);
        this.store.put(externalizedStrings[154], AudioConfig.secondLevel);
        this.store.put(externalizedStrings[111], AudioConfig.ratio);
        this.store.put(externalizedStrings[130], ChildNode.enabled);

        this.store.put(externalizedStrings[137], String.valueOf(useFlagW));
        this.store.put(externalizedStrings[55], String.valueOf(useFlagY));
        this.store.put(externalizedStrings[112], String.valueOf(offset));
        // Components are joined with single spaces, which matches load's split on " " into exactly
        // three parts.
        this.store.put(externalizedStrings[186], String.valueOf(crosshairColor.getRed() + " " + crosshairColor.getGreen() + " " + crosshairColor.getBlue()));
        this.store.put(externalizedStrings[69], String.valueOf(useFlagAb));

        // When registries exist, the Registry2 entries are replaced with a new four-element array
        // after all values have been stored.
        if (registries2 != null)
        {
            Registry2.setEntries(new Registry2[4]);
        }
    }

    /**
     * Read values from profile and local file here
     */
    public void load(AppContext7 instance, @Nullable InputStream inputStream)
    {
        // Any Throwable that escapes the inner handling is rethrown unchanged by sneakyThrow, so
        // checked exceptions leave this method without being declared.
        try
        {
            Registry2[] registries = AppContext.getRegistries();
            // key and counter are included in the error dialog and the log text if any step of
            // reading or parsing fails.
            String key = null;

            int counter = 0;
            Registry2[] registries2 = registries;

            // The base-directory file is read first. Its path stays in resolve until the next path
            // is assigned, so the error text names the most recently resolved path.
            Path resolve = AppContext2.getInstance().getBaseDirectory().resolve(GameOptions.externalizedStrings[77]);

            try
            {
                // The value readFile returns is not used here. A file that does not exist is
                // logged and skipped, so loading goes on to the next source.
                readFile(resolve, GameOptions.externalizedStrings[161], GameOptions.externalizedStrings[108]);

                resolve = AppContext9.getInstance().getProfile().getDirectory().resolve(GameOptions.externalizedStrings[171]);
                final String configPathString = String.valueOf(resolve);

                Log.debug(GameOptions.externalizedStrings[2] + configPathString, new Object[0]);

                readFile(resolve, GameOptions.externalizedStrings[103], GameOptions.externalizedStrings[150]);

                // Without a stream, the settings file in the data directory (the location
                // saveToFile writes to) is read. With a stream, the stream is read in its place.
                if (inputStream == null)
                {
                    resolve = AppContext2.getInstance().getDataDirectory().resolve(GameOptions.externalizedStrings[171]);
                    Logger logger = Log.logger;
                    String resolveString = String.valueOf(resolve);
                    logger.info(GameOptions.externalizedStrings[46] + resolveString);

                    readFile(resolve, GameOptions.externalizedStrings[194], GameOptions.externalizedStrings[132]);

                    if (registries2 != null)
                    {
                        Log.debug(GameOptions.externalizedStrings[105], new Object[0]);

                        NumberParser.readStream(inputStream, this.store, GameOptions.externalizedStrings[43]);
                    }
                }
                else
                {
                    Log.debug(GameOptions.externalizedStrings[105], new Object[0]);
                    NumberParser.readStream(inputStream, this.store, GameOptions.externalizedStrings[43]);
                }

                // The detail level name is taken from entry 10. When it is null, the level is left
                // to the legacy keys below.
                final String levelName = CollectionUtils.cast(this.store.get(GameOptions.externalizedStrings[10]), String.class, false);
                legacyDetection:
                {
                    try
                    {
                        if (levelName != null)
                        {
                            // An unrecognised name resolves to the MEDIUM fallback passed to
                            // enumValueOf.
                            GameOptions.setDetailLevel(CollectionUtils.enumValueOf(DetailLevel2.class, levelName, DetailLevel2.MEDIUM));

                            // The legacy keys are skipped only when a level name was found and no
                            // registries exist. Otherwise they are applied after the name.
                            if (registries2 == null)
                            {
                                break legacyDetection;
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        throw wrapException(ex);
                    }

                    final String legacyDetectingLogMsg = GameOptions.externalizedStrings[54];
                    Log.info(legacyDetectingLogMsg);
                    // Resolution works like this: a true value for key 101 gives MEDIUM. Otherwise
                    // a true value for key 178 gives HIGH. Otherwise the level becomes NONE,
                    // because parseBoolean turns an absent entry into false.
                    GameOptions.setMediumDetail(Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[101])));
                    if (!GameOptions.getDetailLevel().is(DetailLevel2.MEDIUM)) GameOptions.setHighDetail(Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[178])));
                    // A text value under key 87 is only logged as an error. It does not change the
                    // detail level.
                    final Object objDetailType = this.store.get(GameOptions.externalizedStrings[87]);
                    if (objDetailType instanceof String)
                    {
                        String strDetailType = (String) objDetailType;
                        final String unknownTypeLogMsg = GameOptions.externalizedStrings[31];
                        Log.error(unknownTypeLogMsg + strDetailType);
                    }
                }

                try
                {
                    // Boolean.parseBoolean(null) is false, so every flag here whose key is absent
                    // from the store becomes false, not its declared default.
                    debugLog = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[106]));
                    useFlagA = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[49]));
                    useFlagE = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[85]));
                    useFlagC = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[62]));
                    useFlagF = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[185]));
                    // This second assignment from entry 207 replaces the value just read from
                    // entry 106, so only entry 207 decides debugLog.
                    debugLog = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[207]));
                    flagCapF = GameOptions.flagCapF = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[65]));
                    flagCapG = GameOptions.flagCapG = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[32]));
                    flagCapH = GameOptions.flagCapH = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[8]));
                    flagCapI = GameOptions.flagCapI = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[50]));
                    flagCapJ = GameOptions.flagCapJ = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[208]));
                    flagCapK = GameOptions.flagCapK = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[122]));
                    flagCapL = GameOptions.flagCapL = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[145]));
                    // flagCapM is forced to true whatever the store holds.
                    GameOptions.flagCapM = true;
                    flagCapM = true;
                    flagCapN = GameOptions.flagCapN = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[5]));
                    flagCapO = GameOptions.flagCapO = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[24]));
                    flagCapP = GameOptions.flagCapP = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[19]));
                    flagCapQ = GameOptions.flagCapQ = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[143]));
                    flagCapR = GameOptions.flagCapR = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[115]));
                    flagCapS = GameOptions.flagCapS = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[23]));
                    flagCapT = GameOptions.flagCapT = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[136]));
                    flagCapU = GameOptions.flagCapU = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[64]));
                    flagCapV = GameOptions.flagCapV = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[202]));
                    flagCapY = GameOptions.flagCapY = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[74]));
                    flagCapZ = GameOptions.flagCapZ = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[152]));
                    flagCapW = GameOptions.flagCapW = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[125]));
                    flagCapX = GameOptions.flagCapX = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[75]));
                    // One parsed value sets both useFlagG and RangeLimits.enabled, which keeps the
                    // two equal after a load.
                    useFlagG = RangeLimits.enabled = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[189]));
                    useFlagI = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[22]));
                    useFlagN = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[96]));
                    useFlagO = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[3]));
                    useFlagP = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[99]));
                    useFlagU = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[127]));
                    // useFlagV changes only when the store contains key 16. Otherwise it keeps its
                    // current value.
                    if (this.store.containsKey(GameOptions.externalizedStrings[16]))
                    {
                        useFlagV = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[121]));
                    }
                }
                catch (Exception ex)
                {
                    throw wrapException(ex);
                }

                useFlagB = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[45]));
                // These flags fall back to text entries from the key table instead of becoming
                // false when their key is absent.
                useFlagJ = Boolean.parseBoolean(this.store.getOrDefault((Object) GameOptions.externalizedStrings[25], GameOptions.externalizedStrings[148]));
                useFlagK = Boolean.parseBoolean(this.store.getOrDefault((Object) GameOptions.externalizedStrings[20], GameOptions.externalizedStrings[40]));
                useFlagL = Boolean.parseBoolean(this.store.getOrDefault((Object) GameOptions.externalizedStrings[89], GameOptions.externalizedStrings[40]));
                useFlagM = Boolean.parseBoolean(this.store.getOrDefault((Object) GameOptions.externalizedStrings[181], GameOptions.externalizedStrings[67]));
                // The current value is passed as fallback text. A present but non-numeric entry
                // throws NumberFormatException, which jumps to the error dialog and skips
                // everything after this point.
                normalRange = Integer.parseInt(this.store.getOrDefault((Object) GameOptions.externalizedStrings[63], String.valueOf(normalRange)));
                normalSteps = Integer.parseInt(this.store.getOrDefault((Object) GameOptions.externalizedStrings[66], String.valueOf(normalSteps)));
                altRange = Integer.parseInt(this.store.getOrDefault((Object) GameOptions.externalizedStrings[18], String.valueOf(altRange)));
                altSteps = Integer.parseInt(this.store.getOrDefault((Object) GameOptions.externalizedStrings[93], String.valueOf(altSteps)));
                // These three values have no fallback. An absent key gives Integer.parseInt(null),
                // which throws NumberFormatException and ends the load through the error dialog.
                RangeLimits.limit = Integer.parseInt((String) this.store.get(GameOptions.externalizedStrings[51]));
                RenderConfig.setLevel(false, Integer.parseInt((String) this.store.get(GameOptions.externalizedStrings[175])));
                RenderConfig.setLevel(true, Integer.parseInt((String) this.store.get(GameOptions.externalizedStrings[172])));

                // Without a stored mode name, cameraMode keeps its current value.
                String modeName = this.store.getOrDefault((Object) GameOptions.externalizedStrings[14], (String) null);
                cameraModeCheck:
                if (modeName != null)
                {
                    // Enum valueOf throws IllegalArgumentException for an unknown name. That
                    // exception is not caught by the try below but by the outer handler that shows
                    // the error dialog.
                    CameraMode mode = CameraMode.valueOf(modeName);
                    try
                    {
                        Log.info(GameOptions.externalizedStrings[88], modeName);
                        // The stored mode is kept only when CameraSupport reports availability,
                        // the mode is not NOP and no registries exist. Every other case reaches
                        // the LOOKAT fallback.
                        if (CameraSupport.isAvailable() && mode != CameraMode.NOP)
                        {
                            Log.debug(GameOptions.externalizedStrings[192], new Object[0]);
                            cameraMode = mode;
                            if (registries2 == null)
                            {
                                break cameraModeCheck;
                            }
                        }
                        // Unsupported or NOP mode falls back to LOOKAT
                        Log.debug(GameOptions.externalizedStrings[197], new Object[0]);
                        cameraMode = CameraMode.LOOKAT;
                    }
                    catch (Exception ex)
                    {
                        throw wrapException(ex);
                    }
                }

                ProfileSettings.value = this.store.getOrDefault((Object) GameOptions.externalizedStrings[84], ProfileSettings.value);
                useFlagX = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[27]));
                backupMinA = Integer.parseInt((String) this.store.get(GameOptions.externalizedStrings[9]));
                backupMaxA = Integer.parseInt((String) this.store.get(GameOptions.externalizedStrings[151]));
                // Steps are converted back to floats. For example, a stored sensitivity step of 25
                // gives 0.25, and a speed step of 50 gives 1.5.
                int sensitivityStepB = Integer.parseInt((String) this.store.get(GameOptions.externalizedStrings[70]));
                int speedStepB = Integer.parseInt((String) this.store.get(GameOptions.externalizedStrings[163]));
                sensitivityB = scaleToFloat(sensitivityStepB);
                speedB = stepToZoom(speedStepB);
                backupMinB = Integer.parseInt((String) this.store.get(GameOptions.externalizedStrings[164]));
                backupMaxB = Integer.parseInt((String) this.store.get(GameOptions.externalizedStrings[79]));
                int sensitivityStepA = Integer.parseInt((String) this.store.get(GameOptions.externalizedStrings[113]));
                int speedStepA = Integer.parseInt((String) this.store.get(GameOptions.externalizedStrings[97]));
                // For example, a stored zoom step of -25 gives zoomLevel 0.75, and 25 gives 2.0.
                int zoomStep = Integer.parseInt((String) this.store.get(GameOptions.externalizedStrings[180]));
                sensitivityA = scaleToFloat(sensitivityStepA);
                speedA = stepToZoom(speedStepA);
                zoomLevel = indexToLevel(zoomStep);
                // The snapshot is taken only after every parse above has succeeded, so
                // restoreBackup returns to the values of the last complete load.
                backupIntsA[0] = backupMinA;
                backupIntsA[1] = backupMaxA;
                backupIntsA[2] = backupMinB;
                backupIntsA[3] = backupMaxB;
                backupFloatsA[0] = sensitivityA;
                backupFloatsA[1] = speedA;
                backupFloatsA[2] = zoomLevel;
                backupFloatsB[0] = sensitivityB;
                backupFloatsB[1] = speedB;
                // Scales fall back to 10.0 and steps to 0.1 when their keys are absent.
                instance.setPrimaryScale(this.store.getOrDefault(GameOptions.externalizedStrings[26], 10.0), false);
                instance.setSecondaryScale(this.store.getOrDefault(GameOptions.externalizedStrings[184], 10.0), false);
                instance.setPrimaryStep(this.store.getOrDefault(GameOptions.externalizedStrings[33], 0.1), false);
                instance.setSecondaryStep(this.store.getOrDefault(GameOptions.externalizedStrings[141], 0.1), false);
                NetConfig.limit = this.store.getOrDefault(GameOptions.externalizedStrings[156], NetConfig.limit);
                EventBus.factor = this.store.getOrDefault(GameOptions.externalizedStrings[29], EventBus.factor);
                EventBus.firstCount = this.store.getOrDefault(GameOptions.externalizedStrings[165], EventBus.firstCount);
                EventBus.secondCount = this.store.getOrDefault(GameOptions.externalizedStrings[133], EventBus.secondCount);
                AudioConfig.firstLevel = this.store.getOrDefault(GameOptions.externalizedStrings[94], AudioConfig.firstLevel);
                AudioConfig.secondLevel = this.store.getOrDefault(GameOptions.externalizedStrings[167], AudioConfig.secondLevel);
                AudioConfig.ratio = this.store.getOrDefault(GameOptions.externalizedStrings[72], AudioConfig.ratio);
                // Each Strength value keeps its current setting as the fallback when its key is
                // absent.
                Strength.POWERFUL.setPrimary(this.store.getOrDefault(GameOptions.externalizedStrings[100], Strength.POWERFUL.getPrimary()));
                Strength.POWERFUL.setSecondary(this.store.getOrDefault(GameOptions.externalizedStrings[44], Strength.POWERFUL.getSecondary()));
                Strength.POWERFUL.setTertiary(this.store.getOrDefault(GameOptions.externalizedStrings[120], Strength.POWERFUL.getTertiary()));
                Strength.MEDIUM.setPrimary(this.store.getOrDefault(GameOptions.externalizedStrings[39], Strength.MEDIUM.getPrimary()));
                Strength.MEDIUM.setSecondary(this.store.getOrDefault(GameOptions.externalizedStrings[13], Strength.MEDIUM.getSecondary()));
                Strength.MEDIUM.setTertiary(this.store.getOrDefault(GameOptions.externalizedStrings[102], Strength.MEDIUM.getTertiary()));
                Strength.SMALL.setPrimary(this.store.getOrDefault(GameOptions.externalizedStrings[128], Strength.SMALL.getPrimary()));
                Strength.SMALL.setSecondary(this.store.getOrDefault(GameOptions.externalizedStrings[38], Strength.SMALL.getSecondary()));
                Strength.SMALL.setTertiary(this.store.getOrDefault(GameOptions.externalizedStrings[182], Strength.SMALL.getTertiary()));
                ChildNode.enabled = this.store.getOrDefault(GameOptions.externalizedStrings[78], ChildNode.enabled);
                useFlagW = this.store.getOrDefault(GameOptions.externalizedStrings[36], useFlagW);
                useFlagY = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[52]));
                // An absent offset key passes an empty text to NumberParser.parseFloat.
                offset = NumberParser.parseFloat(this.store.getOrDefault((Object) GameOptions.externalizedStrings[117], "")).floatValue();

                // Color is stored as "red green blue"
                String colorText = this.store.getString(GameOptions.externalizedStrings[59]);
                if (!CollectionUtils.isBlank(colorText))
                {
                    String[] parts = colorText.trim().split(" ");
                    if (parts.length == 3)
                    {
                        // A component that cannot be parsed becomes 0 through the fallback passed
                        // to NumberParser.parseInt.
                        int red = NumberParser.parseInt(parts[0].trim(), Integer.valueOf(0)).intValue();
                        int green = NumberParser.parseInt(parts[1].trim(), Integer.valueOf(0)).intValue();
                        int blue = NumberParser.parseInt(parts[2].trim(), Integer.valueOf(0)).intValue();
                        crosshairColor = new Color(red, green, blue);
                    }
                }

                delayTicks = this.store.getOrDefault(GameOptions.externalizedStrings[104], delayTicks);
                factorAw = this.store.getOrDefault(GameOptions.externalizedStrings[17], factorAw);
                distanceAx = this.store.getOrDefault(GameOptions.externalizedStrings[173], distanceAx);
                flagAy = this.store.getOrDefault(GameOptions.externalizedStrings[123], false);
                useFlagAb = Boolean.parseBoolean((String) this.store.get(GameOptions.externalizedStrings[119]));
                // The interval falls back to 250 when its key is absent.
                IntervalConfig.setInterval(this.store.getOrDefault(GameOptions.externalizedStrings[200], 250));
            }
            catch (Exception e)
            {
                String text = Messages.get(GameOptions.externalizedStrings[80], new Object[0]) + resolve + GameOptions.externalizedStrings[205] + counter + GameOptions.externalizedStrings[56] + key + "";
                String title = Messages.get(GameOptions.externalizedStrings[0], new Object[0]);
                JFrame frame = null;
                // The dialog gets the application frame as its parent only when an AppContext7
                // instance exists. Otherwise it is shown without a parent.
                if (AppContext7.getInstance() != null)
                {
                    frame = AppContext7.getInstance().getFrame();
                }
                JOptionPane.showMessageDialog(frame, text, title, JOptionPane.ERROR_MESSAGE);

                String nullableMessage = String.valueOf(resolve);

                Log.error(GameOptions.externalizedStrings[95] + nullableMessage + GameOptions.externalizedStrings[118] + counter + GameOptions.externalizedStrings[35] + key + "");
                Log.error(Log.stackTrace(e));
            }

            Log.debug(GameOptions.externalizedStrings[153], new Object[0]);
            Log.debug(GameOptions.externalizedStrings[71], new Object[0]);

            // Walks every key in the store and logs each entry as a key and value pair. Key 42
            // gets one extra debug message when its value equals entry 40. The loop does not
            // change any settings.
            Object[] array = this.store.keys();
            int length = array.length;
            int index = 0;
            // The bound check is skipped on the first pass when registries are present
            boolean checkBound = registries2 == null;

            while (!checkBound || index < length)
            {
                Object entryKey = array[index];
                Log.debug(String.format(GameOptions.externalizedStrings[34], entryKey, this.store.get(entryKey)), new Object[0]);

                if (entryKey.equals(GameOptions.externalizedStrings[42]))
                {
                    try
                    {
                        // The comparison calls equals on the stored value, so the value under key
                        // 42 is expected to be non-null.
                        if (this.store.get(entryKey).equals(GameOptions.externalizedStrings[40]))
                        {
                            Log.debug(GameOptions.externalizedStrings[126], new Object[0]);
                        }
                    }
                    catch (Exception ex)
                    {
                        throw wrapException(ex);
                    }
                }
                index++;
                checkBound = true;
            }

            try
            {
                // A new three-element registry array is installed only when Registry2 has no
                // entries.
                if (Registry2.getEntries() == null)
                {
                    AppContext.setRegistries(new Registry2[3]);
                }
            }
            catch (Exception ex)
            {
                throw wrapException(ex);
            }
        }
        catch (Throwable thrown)
        {
            // The generic cast in sneakyThrow lets the original Throwable, checked or not,
            // propagate unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * If the file exists, reads it into the store and returns the read result; otherwise logs a message and returns null.
     *
     * @return non-null only if the file was found.
     */
    private String readFile(Path resolve, String logMessageFound, String logMessageMissing)
    {
        String key = null;
        // Reset before the check, so a missing file leaves the flag false even when an earlier
        // call set it.
        fileFound = false;
        File file = resolve.toFile();
        if (file.exists())
        {
            fileFound = true;
            String key2 = logMessageFound;

            Log.debug(key2 + resolve, new Object[0]);
            // key stays null unless the file exists, so a missing file returns null.
            key = NumberParser.readFile(file, this.store);
        }
        else
        {
            Log.error(logMessageMissing + resolve);
        }
        return key;
    }

    /**
     * Writes the preference values to the given stream.
     */
    public static void save(AppContext7 instance, OutputStream outputStream)
    {
        Registry2[] registries = AppContext.getRegistries();
        // writeDoubles closes the writer, and closing a PrintWriter also closes the wrapped
        // stream. As a result, the caller's outputStream is closed when save returns.
        try (PrintWriter printWriter = new PrintWriter(outputStream))
        {
            writeDoubles(instance, printWriter);
        }
    }

    /**
     * Writes the preference values to the local settings file.
     */
    public static void saveToFile(final AppContext7 instance)
    {
        Registry2[] registers = AppContext.getRegistries();
        // Writes to the data-directory file that load reads when it is given no stream.
        Path resolve = AppContext2.getInstance().getDataDirectory().resolve(GameOptions.externalizedStrings[171]);
        try (FileWriter fileWriter = new FileWriter(resolve.toFile());
             PrintWriter printWriter = new PrintWriter(fileWriter))
        {
            writeDoubles(instance, printWriter);
        }
        catch (IOException e)
        {
            final String s2 = Log.stackTrace(e);
            final String key = GameOptions.externalizedStrings[177];
            Log.error(key + s2);
        }
    }

    /**
     * Writes five lines, each made of a key, the separator from entry 11 and a value read from the
     * application's preferences. The defaults are 10.0, 10.0, 0.1, 0.1 and true. populate puts
     * most of the same output keys into the store.
     */
    public static void writeDoubles(AppContext7 instance, PrintWriter printWriter)
    {
        final String stringA = GameOptions.externalizedStrings[11];
        final String regU = GameOptions.externalizedStrings[7];
        final double vertical = instance.getPreferences().getDouble(regU, 10.0);
        printWriter.println(GameOptions.externalizedStrings[110] + stringA + vertical);
        final String regV = GameOptions.externalizedStrings[86];
        final double vertical2 = instance.getPreferences().getDouble(regV, 10.0);
        printWriter.println(GameOptions.externalizedStrings[41] + stringA + vertical2);
        final String regW = GameOptions.externalizedStrings[199];
        final double horizontal = instance.getPreferences().getDouble(regW, 0.1);
        printWriter.println(GameOptions.externalizedStrings[144] + stringA + horizontal);
        final String regX = GameOptions.externalizedStrings[1];
        final double horizontal2 = instance.getPreferences().getDouble(regX, 0.1);
        printWriter.println(GameOptions.externalizedStrings[53] + stringA + horizontal2);
        final String regY = GameOptions.externalizedStrings[137];
        final boolean mirrored = instance.getPreferences().getBoolean(regY, true);
        printWriter.println(GameOptions.externalizedStrings[137] + stringA + mirrored);
        // Closes the writer, which also closes what it wraps, so nothing more can be written
        // through it after this call.
        printWriter.close();
    }

    /**
     * Restores the values saved in the backup arrays.
     */
    public static void restoreBackup()
    {
        // Before any complete load, these copies give back the initializer values: 0 and 255 for
        // both min and max pairs, sensitivities of 0.0 and speeds and zoom of 1.0.
        GameOptions.backupMinA = GameOptions.backupIntsA[0];
        GameOptions.backupMaxA = GameOptions.backupIntsA[1];
        GameOptions.backupMinB = GameOptions.backupIntsA[2];
        GameOptions.backupMaxB = GameOptions.backupIntsA[3];

        GameOptions.sensitivityA = GameOptions.backupFloatsA[0];
        GameOptions.speedA = GameOptions.backupFloatsA[1];
        GameOptions.zoomLevel = GameOptions.backupFloatsA[2];

        GameOptions.sensitivityB = GameOptions.backupFloatsB[0];
        GameOptions.speedB = GameOptions.backupFloatsB[1];
    }

    /**
     * Steps the sensitivity up or down and shifts the speed by the same amount.
     *
     * @param greater whether greater scale or lower.
     * @param isA     whether to adjust profile A
     */
    public static void adjustSensitivity(boolean greater, boolean isA)
    {
        // When registries exist, profile A also adjusts profile B and takes its starting step from
        // B. The step up is also cancelled in that case, so greater produces no change.
        Registry2[] registries = AppContext.getRegistries();

        int previousScale;
        if (isA)
        {
            previousScale = floatToScale(GameOptions.sensitivityA);
            if (registries != null)
            {
                previousScale = floatToScale(GameOptions.sensitivityB);
            }
        }
        else
        {
            previousScale = floatToScale(GameOptions.sensitivityB);
        }

        // Trace: sensitivityA 0.25 gives step 25. Going greater gives 26, so sensitivityA becomes
        // 0.26 and scaleDiff becomes 1. speedA 1.5 then goes from step 50 to 51, giving 1.51.
        int sensitivityScale = previousScale;

        // Try to adjust scale
        if (greater)
        {
            sensitivityScale += 1;

            if (registries != null)
            {
                sensitivityScale -= 1;
            }
        }
        else
        {
            sensitivityScale -= 1;
        }

        // Check limits
        if (sensitivityScale < -100)
        {
            sensitivityScale = -100;
        }
        if (sensitivityScale > 100)
        {
            sensitivityScale = 100;
        }

        if (isA)
        {
            GameOptions.sensitivityA = scaleToFloat(sensitivityScale);

            if (registries != null)
            {
                GameOptions.sensitivityB = scaleToFloat(sensitivityScale);
            }
        }
        else
        {
            GameOptions.sensitivityB = scaleToFloat(sensitivityScale);
        }

        // Adjust speed
        int scaleDiff = sensitivityScale - previousScale;

        // The speed moves by the same number of steps as the sensitivity, but only when the
        // sensitivity actually changed.
        if (scaleDiff != 0)
        {
            int speed = isA ? zoomToStep(speedA) + scaleDiff : zoomToStep(speedB) + scaleDiff;
            // Check limits
            if (speed < -100)
            {
                speed = -100;
            }
            if (speed > 100)
            {
                speed = 100;
            }
            // A speed step of 0 is replaced by scaleDiff, so the speed steps over 0. For example,
            // a step of -1 raised by 1 becomes 1, giving a factor of 1.01 instead of 1.0.
            if (speed == 0.0F)
            {
                speed = scaleDiff;
            }

            // Set speed
            if (isA)
            {
                GameOptions.speedA = stepToZoom(speed);

                if (registries != null)
                {
                    GameOptions.speedB = stepToZoom(speed);
                }
            }
            else
            {
                GameOptions.speedB = stepToZoom(speed);
            }
        }
    }

    /**
     * Steps the zoom level up or down by 3 index steps.
     */
    public static void adjustZoom(boolean increment)
    {
        // When registries exist, the step up is cancelled, so increment leaves the zoom unchanged.
        // A decrement is never cancelled.
        Registry2[] registries = AppContext.getRegistries();
        // Works in index steps, not zoom units. From zoomLevel 1.0, index 0 becomes 3 and gives
        // 1.12, while going down gives -3 and 0.97.
        int scaleZoom = GameOptions.levelToIndex(GameOptions.zoomLevel);

        if (increment)
        {
            scaleZoom += 3;

            if (registries != null)
            {
                scaleZoom -= 3;
            }
        }
        else
        {
            scaleZoom -= 3;
        }
        // Clamps to -100..100, which matches the range indexToLevel maps to 0.0..5.0.
        if (scaleZoom > 100)
        {
            scaleZoom = 100;
        }
        if (scaleZoom < -100)
        {
            scaleZoom = -100;
        }
        GameOptions.zoomLevel = indexToLevel(scaleZoom);
    }

    /**
     * Alternative mode
     */
    public static boolean altMode;

    /**
     * File name of the local settings file.
     */
    public static final String settingsFileName;

    /**
     * Key, message and value table filled by the static initializer. Its 209 slots are indexed
     * directly throughout this class.
     */
    private static final String[] externalizedStrings;

    private static final int ONE_VALUE = 1;
    private static final int THREE_VALUE = 3;

    /**
     * Returns the same exception unchanged, so each throw that uses it rethrows the original
     * exception.
     */
    private static Exception wrapException(Exception ex) {
      return ex;
    }

    /**
     * The unchecked cast to T is erased at run time. That lets any Throwable, checked ones
     * included, be thrown from a method that declares none.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }

    /**
     * Runs once, when the class is initialized, and fills externalizedStrings before any other
     * method in this class can read a key.
     */
    static
    {
        String[] strUniverse = new String[209];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Each chunk is preceded by one char whose code gives the chunk's length. The first length
        // is given here, and later ones are read from the packed text.
        char chunkLength = '\u0016';
        int position = -1;
        int key = 120;
        boolean secondPart = false;
        if (packed.isEmpty()) {
            java.util.Arrays.fill(strUniverse, "");
        } else
        while (true)
        {
            // position first moves past the length char, then the chunk of chunkLength chars that
            // follows it is copied out.
            char[] chars = packed.substring(++position, position + chunkLength).toCharArray();
            int index = 0;
            // XOR each char with the key and a rotating seven-entry mask
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 56;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);

            // Each decoded chunk fills the next slot in order and is interned, so equal keys share
            // one String instance.
            strUniverse[count++] = new String(chars).intern();
            // Moves position onto the next length char. If text remains, that char sets the next
            // chunk length.
            if ((position += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }
            // After the first packed text runs out, a second one is decoded with its own starting
            // length and key. After that second pass, decoding stops.
            if (secondPart)
            {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '$';
            position = -1;
            key = 80;
        }

        externalizedStrings = strUniverse;
        // The same entry names the settings file that load resolves in the profile and data
        // directories and that saveToFile writes.
        settingsFileName = externalizedStrings[171];

        altMode = false;
    }

    /** whether the 3D views draw the cameras of the other views (off until the user turns it on) */
    public static boolean showViewCameras = false;
}
