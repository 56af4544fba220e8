/*
 * Switches the Swing look and feel among eight JTattoo themes and Nimbus, and tracks which theme
 * is current. applyLookAndFeelName turns a display name or class name into a position in two
 * parallel arrays and passes it to applyLookAndFeelIndex, which resolves a LookAndFeelType for
 * applyLookAndFeel. That method applies one shared property set as the JTattoo theme and installs
 * the matching UIManager look and feel. It then records the name, repaints every initialized App
 * frame and sets common UI defaults. getOrdinalMap supplies the case numbers for the switch, and
 * the static initializer fills the string table every method reads.
 */
package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.Color;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class ConfigLoader2 {
    /**
     * Read from stringTable during class setup.
     */
    private static final String defaultThemeName;
    /**
     * Display names in the same order as lookAndFeelClassNames, so one position names the same
     * LookAndFeelType in both arrays.
     */
    public static final String[] lookAndFeelNames;
    public static final String[] lookAndFeelClassNames;
    /**
     * Display name of the last applied look and feel, set by applyLookAndFeel after its switch;
     * starts as the Aluminium display name.
     */
    public static String themeName;
    /**
     * When this is not the empty string it overrides themeName in getThemeName.
     */
    private static String pendingThemeName;
    /**
     * Lazily built by getOrdinalMap; volatile so a thread that reads a non-null array also sees
     * its filled slots.
     */
    private static volatile int[] ordinalMap;
    /**
     * Filled once in the static initializer; indices 0 to 35 are read by this class's methods.
     */
    private static final String[] stringTable;

    static {
        // The table is filled in order: each decoded segment takes the next free slot, so a
        // segment's position in the encoded text is its index here.
        String[] strings = new String[36];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 19;
        // pos starts one before the segment, because the loop increments it before each read,
        // which also steps past the length character that comes before every later segment.
        int pos = -1;
        int key = 42;
        boolean lastSegment = false;
        if (encoded.isEmpty()) {
            java.util.Arrays.fill(strings, "");
        } else
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            // each character is XOR-ed with the segment key and a mask cycling over 7 values
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal decoded strings share one instance.
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            // pos now points at the length character of the next segment; its char value becomes
            // the next chunkLength.
            if (pos < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastSegment) {
                break;
            }
            // When the first source is used up, the loop restarts on a second source with its own
            // first length and key, and stops after that one.
            encoded = "";
            length = encoded.length();
            chunkLength = 16;
            pos = -1;
            key = 88;
            lastSegment = true;
        }
        stringTable = strings;
        defaultThemeName = stringTable[21];
        // Both arrays list the nine types in the same order. For example, position 2 holds the
        // MCWIN display name in one array and the MCWIN class name in the other.
        lookAndFeelNames = new String[]{LookAndFeelType.AERO.getDisplayName(), LookAndFeelType.FAST.getDisplayName(),
                LookAndFeelType.MCWIN.getDisplayName(), LookAndFeelType.ALUMINIUM.getDisplayName(),
                LookAndFeelType.GRAPHITE.getDisplayName(), LookAndFeelType.HIFI.getDisplayName(),
                LookAndFeelType.NOIRE.getDisplayName(), LookAndFeelType.TEXTURE.getDisplayName(),
                LookAndFeelType.NIMBUS.getDisplayName()};
        lookAndFeelClassNames = new String[]{LookAndFeelType.AERO.getClassName(), LookAndFeelType.FAST.getClassName(),
                LookAndFeelType.MCWIN.getClassName(), LookAndFeelType.ALUMINIUM.getClassName(),
                LookAndFeelType.GRAPHITE.getClassName(), LookAndFeelType.HIFI.getClassName(),
                LookAndFeelType.NOIRE.getClassName(), LookAndFeelType.TEXTURE.getClassName(),
                LookAndFeelType.NIMBUS.getClassName()};
        themeName = LookAndFeelType.ALUMINIUM.getDisplayName();
        pendingThemeName = "";
    }

    private static Properties newProperties() {
        return new Properties();
    }

    /**
     * Gives the pending name if one is set, and otherwise the name last applied.
     */
    public static String getThemeName() {
        if ("".equals(pendingThemeName)) {
            return getSelectedThemeName();
        }
        return pendingThemeName;
    }

    private static String getSelectedThemeName() {
        return themeName;
    }

    /**
     * Display names are searched first, and class names only if no display name matches. The
     * matching position goes to applyLookAndFeelIndex, and success or failure is logged with the
     * name. If neither array matches, the method returns without a change or a log entry. The
     * local cache is never read.
     */
    public static void applyLookAndFeelName(String selectedThemeName) {
        String[] cache = SettingsDialog2.getStringCache();
        int pos = 0;
        String[] names = lookAndFeelNames;
        int length = names.length;
        int i = 0;
        while (true) {
            if (i < length) {
                String name = names[i];
                // pos always equals i, so it is the index of the matching display name.
                if (!name.equals(selectedThemeName)) {
                    pos++;
                    i++;
                } else {
                    // Example: "McWin"-style selection at position 2 calls
                    // applyLookAndFeelIndex(2), which hands LookAndFeelType.fromIndex(2) to
                    // applyLookAndFeel.
                    if (applyLookAndFeelIndex(pos)) {
                        if (Log.logger != null) {
                            Log.logger.info(Messages2.get(stringTable[16]) + selectedThemeName);
                        }
                    } else if (Log.logger != null) {
                        Log.logger.error(Messages2.get(stringTable[30]) + selectedThemeName);
                    }
                    return;
                }
            } else {
                // Reached only after every display name failed to match; classPos tracks i2 the
                // same way pos tracks i.
                int classPos = 0;
                String[] classNames = lookAndFeelClassNames;
                int length2 = classNames.length;
                int i2 = 0;
                while (i2 < length2) {
                    String name2 = classNames[i2];
                    if (!name2.equals(selectedThemeName)) {
                        classPos++;
                        i2++;
                    } else if (applyLookAndFeelIndex(classPos)) {
                        if (Log.logger != null) {
                            Log.logger.info(Messages2.get(stringTable[28]) + selectedThemeName);
                            return;
                        }
                        return;
                    } else if (Log.logger != null) {
                        Log.logger.error(Messages2.get(stringTable[35]) + selectedThemeName);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * The index is a position in lookAndFeelNames or lookAndFeelClassNames, as passed by
     * applyLookAndFeelName.
     */
    public static boolean applyLookAndFeelIndex(int index) {
        return applyLookAndFeel(LookAndFeelType.fromIndex(index));
    }

    /**
     * Returns true unless the switch reaches default or a caught Exception or LinkageError occurs;
     * in the caught case the error is logged and false is returned.
     */
    public static boolean applyLookAndFeel(LookAndFeelType lookAndFeelType) {
        try {
            boolean result = true;
            String[] cache = SettingsDialog2.getStringCache();
            try {
                // One property set is handed to whichever JTattoo theme is chosen; Nimbus, case 9,
                // does not receive it.
                Properties props = newProperties();
                props.put(stringTable[9], stringTable[0]);
                props.put(stringTable[33], "");
                props.put(stringTable[12], stringTable[13]);
                props.put(stringTable[31], stringTable[22]);
                props.put(stringTable[10], stringTable[22]);
                props.put(stringTable[4], stringTable[3]);
                props.put(stringTable[29], stringTable[18]);
                props.put(stringTable[34], stringTable[22]);
                props.put(stringTable[25], stringTable[20]);
                props.put(stringTable[32], stringTable[2]);
                props.put(stringTable[24], stringTable[20]);
                // The switch goes through getOrdinalMap instead of the raw ordinal, so the case
                // numbers stay fixed whatever order the enum declares its constants in. For
                // example, TEXTURE always reaches case 8.
                switch (getOrdinalMap()[lookAndFeelType.ordinal()]) {
                    case 1:
                        try {
                            AeroLookAndFeel.setTheme(props);
                            UIManager.setLookAndFeel(stringTable[1]);
                            break;
                        } catch (Exception e) {
                            // wrapError returns its argument unchanged, so the original exception
                            // reaches the catch below and the method returns false.
                            throw wrapError(e);
                        }
                    case 2:
                        try {
                            FastLookAndFeel.setTheme(props);
                            UIManager.setLookAndFeel(stringTable[5]);
                            break;
                        } catch (Exception e) {
                            throw wrapError(e);
                        }
                    case 3:
                        try {
                            McWinLookAndFeel.setTheme(props);
                            UIManager.setLookAndFeel(stringTable[27]);
                            break;
                        } catch (Exception e) {
                            throw wrapError(e);
                        }
                    case 4:
                        try {
                            AluminiumLookAndFeel.setTheme(props);
                            UIManager.setLookAndFeel(stringTable[8]);
                            break;
                        } catch (Exception e) {
                            throw wrapError(e);
                        }
                    case 5:
                        try {
                            GraphiteLookAndFeel.setTheme(props);
                            UIManager.setLookAndFeel(stringTable[19]);
                            break;
                        } catch (Exception e) {
                            throw wrapError(e);
                        }
                    case 6:
                        try {
                            HiFiLookAndFeel.setTheme(props);
                            UIManager.setLookAndFeel(stringTable[6]);
                            break;
                        } catch (Exception e) {
                            throw wrapError(e);
                        }
                    case 7:
                        try {
                            NoireLookAndFeel.setTheme(props);
                            UIManager.setLookAndFeel(stringTable[11]);
                            break;
                        } catch (Exception e) {
                            throw wrapError(e);
                        }
                    case 8:
                        try {
                            TextureLookAndFeel.setTheme(props);
                            UIManager.setLookAndFeel(stringTable[23]);
                            break;
                        } catch (Exception e) {
                            throw wrapError(e);
                        }
                    case 9:
                        try {
                            UIManager.setLookAndFeel(stringTable[26]);
                            break;
                        } catch (Exception e) {
                            throw wrapError(e);
                        }
                    // A constant with no slot in the ordinal map reads 0 and lands here.
                    default:
                        result = false;
                        break;
                }
                // Runs after the switch whichever case was taken, including default; the index
                // from getIndex must lie in 0 to 8 to address lookAndFeelNames.
                AppContext2.setLookAndFeelName(lookAndFeelType.toString());
                themeName = lookAndFeelNames[lookAndFeelType.getIndex()];
                // Only contexts in the INITIALIZED state that are App instances have their content
                // pane refreshed, so the new look and feel appears in frames that already exist.
                App.forEachContext(ctx -> {
                    if (ctx.getState().is(LifecycleState.INITIALIZED) && ctx instanceof App app) {
                        SwingUtilities.updateComponentTreeUI(app.getFrame().getContentPane());
                    }
                });
                // These defaults are set after setLookAndFeel, because installing a look and feel
                // resets UIManager defaults and would replace earlier values.
                UIDefaults def = UIManager.getDefaults();
                def.put(stringTable[17], stringTable[14]);
                UIManager.put(stringTable[7], new ColorUIResource(255, 247, 200));
                Border border = BorderFactory.createLineBorder(new Color(76, 79, 83));
                UIManager.put(stringTable[15], border);
                // Tooltips stay visible for 15000 ms, that is 15 seconds.
                ToolTipManager.sharedInstance().setDismissDelay(15000);
            } catch (Exception | LinkageError e) {
                Log.logger.error(e.getMessage());
                Log.logger.debug(Log.stackTraceOf(e));
                result = false;
            }
            return result;
        } catch (Throwable undeclared) {
            // rethrow lets any other Throwable leave the method unchanged without a throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds an array indexed by enum ordinal that holds the switch case number 1 to 9 for each
     * type, and caches it after the first call. Two threads may both build it; they produce equal
     * arrays, so the later write does no harm.
     */
    static int[] getOrdinalMap() {
        try {
            try {
                int[] map = ordinalMap;
                if (map != null) {
                    return map;
                }
            } catch (NoSuchFieldError e) {
                throw wrapError(e);
            }
            // Slots not set below stay 0, which applyLookAndFeel's switch treats as default.
            int[] map = new int[LookAndFeelType.values().length];
            try {
                // If a constant is absent from the enum at run time, NoSuchFieldError is thrown;
                // it is ignored so the other slots are still filled.
                map[LookAndFeelType.AERO.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LookAndFeelType.ALUMINIUM.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LookAndFeelType.FAST.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LookAndFeelType.GRAPHITE.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LookAndFeelType.HIFI.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LookAndFeelType.MCWIN.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LookAndFeelType.NIMBUS.ordinal()] = 9;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LookAndFeelType.NOIRE.ordinal()] = 7;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LookAndFeelType.TEXTURE.ordinal()] = 8;
            } catch (NoSuchFieldError e) {
            }
            ordinalMap = map;
            return map;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns the same object, so the caller's throw passes on the original exception.
     */
    private static Throwable wrapError(Throwable error) {
        return error;
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without being declared. The
     * RuntimeException return type exists only so callers can write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        throw (T) error;
    }
}
