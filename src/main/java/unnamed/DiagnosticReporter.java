/*
 * Writes a multi-section diagnostic report to the shared log. resolveLogPath looks up the entry
 * for the context's identifier and package, attaches a log file inside that entry's game
 * directory, then calls writeReport. writeReport runs logEnvironment (build, time, memory, system
 * properties, context identifier), logConnectionInfo (entry file and library details) and
 * logEntryDetails (package fields), with SEPARATOR between sections. Every label and property key
 * comes by fixed index from the STRINGS table built in the static initializer, so each index used
 * must stay below its length of 100. captureCommandOutput runs an external command into a file and
 * reads selected lines back, but its only call site is never reached.
 */
package unnamed;

public class DiagnosticReporter {
    /**
     * No instances; every member is static.
     */
    private DiagnosticReporter() {}

    /**
     * Assigned in the static initializer from slot 32 of the table.
     */
    public static final String LABEL;

    /**
     * Line printed between report sections, taken from slot 24.
     */
    private static final String SEPARATOR;

    /**
     * Filled once during class initialization with 100 entries; methods read them only by fixed
     * index.
     */
    private static final String[] STRINGS;

    /**
     * Returns the default path unless the lookup finds an instance, in which case it returns what
     * attachFile gives for a file under that instance's game directory. Any exception from the
     * lookup, the attach or the report is logged and swallowed. If attachFile succeeded before
     * writeReport throws, the attached path is still returned.
     */
    public static java.nio.file.Path resolveLogPath(unnamed.EntryLibrary entryLibrary, unnamed.AppContext3 appContext, unnamed.ExtensionPackage pkg, org.apache.logging.log4j.Level level) {
        java.nio.file.Path targetPath = unnamed.FileUtils2.DEFAULT_PATH;
        try {
            unnamed.InstanceConfig mod = entryLibrary.findEntry(appContext.getIdentifier(), pkg);

            if (mod != null) {
                java.nio.file.Path source = mod.getGameDir().resolve(STRINGS[53]);
                targetPath = unnamed.Log.attachFile(source, level);
            }

            // Runs even when no entry was found, so a report is logged either way.
            writeReport(entryLibrary, appContext, pkg);
        } catch (Exception e) {
            unnamed.Log.LOGGER.error(unnamed.Log.describe(e));
        }

        return targetPath;
    }

    /**
     * Section order is fixed: environment, connection, a heading line, package details, then a
     * closing separator and a final line.
     */
    public static void writeReport(unnamed.EntryLibrary entryLibrary, unnamed.AppContext3 appContext, unnamed.ExtensionPackage pkg) {
        logEnvironment(appContext);
        logConnectionInfo(entryLibrary, appContext, pkg);
        unnamed.Log.LOGGER.info(STRINGS[84]);
        logEntryDetails(pkg);
        unnamed.Log.LOGGER.info(unnamed.DiagnosticReporter.SEPARATOR);
        unnamed.Log.LOGGER.info(STRINGS[37]);
    }

    public static void logEnvironment(unnamed.AppContext3 appContext) {
        String buildVersion = unnamed.VersionInfo.getBuildDetails();
        String buildDate = unnamed.VersionInfo.getBuildDate();
        String versionSuffix = unnamed.VersionInfo.getSuffix();
        java.util.Date currentDate = new java.util.Date();
        // SimpleDateFormat uses the default time zone and locale, so the logged time is local
        // time.
        java.text.SimpleDateFormat dateFormatter = new java.text.SimpleDateFormat(STRINGS[66]);
        String currentTime = dateFormatter.format(currentDate);
        String existingReport = unnamed.AppInfo.getMarker();

        String cleanedTime = currentTime.replace("", "").replace("", "");
        unnamed.Log.LOGGER.info(unnamed.DiagnosticReporter.SEPARATOR);
        unnamed.Log.LOGGER.info(STRINGS[87] + cleanedTime);
        unnamed.Log.LOGGER.info(STRINGS[58] + buildVersion + STRINGS[91] + buildDate);
        unnamed.Log.LOGGER.info(STRINGS[29] + versionSuffix);
        unnamed.Log.LOGGER.info(unnamed.DiagnosticReporter.SEPARATOR);
        unnamed.Log.LOGGER.info(STRINGS[95]);
        unnamed.Log.LOGGER.info(STRINGS[39] + unnamed.TimeUtil.format(unnamed.TimeUtil.getTotal()) + STRINGS[35]);
        unnamed.Log.LOGGER.info(STRINGS[0] + unnamed.TimeUtil.format(unnamed.TimeUtil.getAvailable()) + STRINGS[45]);
        // Each figure is bytes divided by 1024*1024 with integer division, so 536,870,912 free
        // bytes logs as 512. maxMemory returns Long.MAX_VALUE when the JVM sets no limit, and slot
        // 11 is printed in place of a number then.
        unnamed.Log.LOGGER.info(STRINGS[76] + STRINGS[96] + (Runtime.getRuntime().freeMemory() / (1024 * 1024)) + STRINGS[48] + ((Runtime.getRuntime().maxMemory() == Long.MAX_VALUE) ? STRINGS[11] : (Runtime.getRuntime().maxMemory() / (1024 * 1024))) + STRINGS[34] + (Runtime.getRuntime().totalMemory() / (1024 * 1024)));
        unnamed.Log.LOGGER.info(unnamed.DiagnosticReporter.SEPARATOR);
        unnamed.Log.LOGGER.info(STRINGS[73]);
        // Each line pairs a label slot with System.getProperty of a key slot; an unset property is
        // concatenated as the text "null".
        unnamed.Log.LOGGER.info(STRINGS[12] + java.lang.System.getProperty(STRINGS[21]));
        unnamed.Log.LOGGER.info(STRINGS[83] + java.lang.System.getProperty(STRINGS[57]));
        unnamed.Log.LOGGER.info(STRINGS[23] + java.lang.System.getProperty(STRINGS[19]));
        unnamed.Log.LOGGER.info(STRINGS[89] + java.lang.System.getProperty(STRINGS[92]));
        unnamed.Log.LOGGER.info(STRINGS[69] + java.lang.System.getProperty(STRINGS[49]));
        unnamed.Log.LOGGER.info(STRINGS[64] + java.lang.System.getProperty(STRINGS[28]));
        unnamed.Log.LOGGER.info(STRINGS[77] + java.lang.System.getProperty(STRINGS[67]));
        unnamed.Log.LOGGER.info(STRINGS[44] + java.lang.System.getProperty(STRINGS[14]));
        unnamed.Log.LOGGER.info(STRINGS[15] + java.lang.System.getProperty(STRINGS[6]));
        unnamed.Log.LOGGER.info(STRINGS[65] + java.lang.System.getProperty(STRINGS[68]));
        // Same pattern for an environment variable; an unset variable also prints as "null".
        unnamed.Log.LOGGER.info(STRINGS[47] + java.lang.System.getenv(STRINGS[81]));
        if (appContext == null) {
            unnamed.Log.LOGGER.info(STRINGS[7]);
            if (existingReport == null) {
                unnamed.ArrayUtil.accept(new unnamed.ArrayUtil[4]);
            }
        }

        if (appContext != null || existingReport == null) {
            unnamed.Log.LOGGER.info(STRINGS[75] + appContext.getIdentifier());
        }

        unnamed.Log.LOGGER.info(unnamed.DiagnosticReporter.SEPARATOR);
        unnamed.Log.LOGGER.info(STRINGS[54]);
        unnamed.Log.LOGGER.info(STRINGS[18] + java.lang.System.getProperty(STRINGS[52]));
        unnamed.Log.LOGGER.info(STRINGS[33] + java.lang.System.getProperty(STRINGS[46]));
        unnamed.Log.LOGGER.info(STRINGS[36] + java.lang.System.getProperty(STRINGS[86]));
        unnamed.Log.LOGGER.info(STRINGS[8] + java.lang.System.getProperty(STRINGS[26]));
        unnamed.Log.LOGGER.info(STRINGS[10] + java.lang.System.getProperty(STRINGS[99]));
        unnamed.Log.LOGGER.info(STRINGS[88] + java.lang.System.getProperty(STRINGS[70]));
        unnamed.Log.LOGGER.info(STRINGS[42] + java.lang.System.getProperty(STRINGS[20]));
        unnamed.Log.LOGGER.info(STRINGS[22] + java.lang.System.getProperty(STRINGS[3]));
        unnamed.Log.LOGGER.info(STRINGS[31] + java.lang.System.getProperty(STRINGS[51]));
        unnamed.Log.LOGGER.info(STRINGS[4] + java.lang.System.getProperty(STRINGS[71]));
        // disabled: runs an external command and logs its output
        if (false) {
            // captureCommandOutput returns null when the command or the file read fails.
            java.lang.String versionInfo = unnamed.DiagnosticReporter.captureCommandOutput();
            unnamed.Log.LOGGER.info(unnamed.DiagnosticReporter.SEPARATOR);
            unnamed.Log.LOGGER.info(STRINGS[13]);
            unnamed.Log.LOGGER.info(STRINGS[17]);
            unnamed.Log.LOGGER.info(versionInfo);
            unnamed.Log.LOGGER.info(unnamed.DiagnosticReporter.SEPARATOR);
        }

    }

    /**
     * When the context or library is missing it logs a heading, and returns early only if a marker
     * is present. A flagged context adds a three-line block before the entry file section.
     */
    private static void logConnectionInfo(unnamed.EntryLibrary entryLibrary, unnamed.AppContext3 appContext, unnamed.ExtensionPackage pkg) {
        String existingReport = unnamed.AppInfo.getMarker();

        if (appContext == null || entryLibrary == null) {
            unnamed.Log.LOGGER.info(unnamed.DiagnosticReporter.SEPARATOR);
            unnamed.Log.LOGGER.info(STRINGS[27]);
            if (existingReport != null)
                return;

        }

        if (appContext.isFlagged()) {
            unnamed.Log.LOGGER.info(unnamed.DiagnosticReporter.SEPARATOR);
            unnamed.Log.LOGGER.info(STRINGS[9]);
            unnamed.Log.LOGGER.info(STRINGS[41]);
            unnamed.Log.LOGGER.info(STRINGS[56]);
        }

        // The file comes from the library's path for this package, resolved against the context's
        // base directory.
        java.io.File entryFile = unnamed.FileLocator.resolveFile(appContext.getBaseDir(), entryLibrary.getEntryPath(pkg));
        unnamed.Log.LOGGER.info(unnamed.DiagnosticReporter.SEPARATOR);
        unnamed.Log.LOGGER.info(STRINGS[62]);
        unnamed.Log.LOGGER.info(STRINGS[80] + entryFile.getAbsolutePath());
        // The prefix depends on isLocked: slot 90 when locked, slot 94 otherwise, then the sort
        // key and name.
        unnamed.Log.LOGGER.info(((entryLibrary.isLocked()) ? STRINGS[90] : STRINGS[94]) + entryLibrary.getSortKey() + STRINGS[93] + entryLibrary.getName() + "");
    }

    /**
     * With a package, logs ten labelled fields, and slot 5's line follows them only when the
     * marker is null; with no package, slot 5's line is logged alone.
     */
    private static void logEntryDetails(unnamed.ExtensionPackage pkg) {
        String existingReport = unnamed.AppInfo.getMarker();
        if (pkg != null) {
            unnamed.Log.LOGGER.info(STRINGS[74] + pkg.getKind());
            unnamed.Log.LOGGER.info(STRINGS[60] + pkg.getDisplayName());
            unnamed.Log.LOGGER.info(STRINGS[61] + pkg.getStatus());
            unnamed.Log.LOGGER.info(STRINGS[82] + pkg.getChannel());
            unnamed.Log.LOGGER.info(STRINGS[1] + pkg.getVersion());
            unnamed.Log.LOGGER.info(STRINGS[78] + pkg.getSource());
            unnamed.Log.LOGGER.info(STRINGS[50] + pkg.getLoader());
            unnamed.Log.LOGGER.info(STRINGS[59] + pkg.getDescription());
            unnamed.Log.LOGGER.info(STRINGS[38] + pkg.getPlatform());
            unnamed.Log.LOGGER.info(STRINGS[72] + pkg.getPriority());
            if (existingReport != null)
                return;

        }

        unnamed.Log.LOGGER.info(STRINGS[5]);
    }

    /**
     * Returns the collected text, an empty string when no line matches, or null when starting,
     * waiting or reading fails. waitFor blocks until the command exits, and only then is the file
     * named by its last argument opened.
     */
    public static String captureCommandOutput() {
        String output = "";
        String existingReport = unnamed.AppInfo.getMarker();
        final String outputFile = STRINGS[30];
        ProcessBuilder processBuilder = new ProcessBuilder(STRINGS[25], STRINGS[16], STRINGS[97], STRINGS[55], outputFile);
        try {
            java.lang.System.out.println(STRINGS[98]);
            java.lang.Process process = processBuilder.start();
            process.waitFor();
        } catch (java.lang.InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            java.lang.Thread.currentThread().interrupt();
            return null;
        } catch (java.io.IOException e) {
            unnamed.Log.LOGGER.debug(unnamed.Log.describe(e));
            return null;
        }

        try {
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(outputFile));
            try {
                java.lang.System.out.println(java.lang.String.format(STRINGS[85], outputFile));
                String line;
                while ((line = reader.readLine()) != null) {
                    // A match appends that line and the one after it, then reads a third line that
                    // opens the block scan.
                    if (line.trim().startsWith(STRINGS[79])) {
                        output = output + line + "\n";
                        output = output + reader.readLine() + "\n";
                        line = reader.readLine();

                        // with a marker present, the line read above is replaced before it is used
                        boolean readNext = existingReport != null;
                        // Appends block lines, skipping those whose trimmed text starts with slot
                        // 2 or 40, until end of file or a line starting with slot 63. The outer
                        // loop then resumes after that stopping line. For lines match, A, B, C,
                        // stop: match and A are appended, B is read, and with no marker B and C
                        // are scanned before stop ends the block.
                        while (true) {
                            if (readNext) {
                                line = reader.readLine();
                                if (line == null || line.trim().startsWith(STRINGS[63])) {
                                    java.lang.System.out.println(STRINGS[43]);
                                    break;
                                }
                            }

                            if (!line.trim().startsWith(STRINGS[2]) && !line.trim().startsWith(STRINGS[40])) {
                                output = output + line + "\n";
                            }
                            // After the first pass, every iteration reads a fresh line before
                            // testing it.
                            readNext = true;
                        }
                    }
                }
            } catch (Throwable failure) {
                try {
                    reader.close();
                } catch (java.lang.Throwable closeFailure) {
                    failure.addSuppressed(closeFailure);
                }

                throw failure;
            }

            // Normal path; the reader is closed here only when reading finished without an
            // exception.
            reader.close();
        } catch (java.io.IOException e) {
            unnamed.Log.LOGGER.debug(unnamed.Log.describe(e));
            return null;
        }

        return output;
    }

    // Decodes the string table: length-prefixed chunks, each XOR-masked with a per-table key
    static {
        final java.lang.String[] strings = new String[100];
        int strIdx = 0;
        java.lang.String lit = "";
        int len = "".length();
        // z is the length of the chunk about to be read; the first length is set here as 34, and
        // later lengths come from the character just after each chunk.
        char z = '"';
        int v = -1;
        int o = 21;
        boolean secondTable = false;
        // When the first literal has no characters, reading is skipped and every slot keeps the
        // fill value.
        if (lit.isEmpty()) {
            java.util.Arrays.fill(strings, "");
        } else
        while (true) {
            // v rests on a length character, so the increment moves to the chunk's first
            // character; starting at -1 makes the first chunk begin at index 0.
            v++;
            char[] chars = lit.substring(v, v + z).toCharArray();
            int i = 0;
            do {
                int m;
                // The mask cycles with period 7 and is combined with the table key o. Position 0
                // of the first table uses 21 ^ 107 = 126, and position 0 of the second uses 94 ^
                // 107 = 53.
                switch (i % 7) {
                    case 0:
                        m = 107;
                        break;
                    case 1:
                        m = 29;
                        break;
                    case 2:
                        m = 119;
                        break;
                    case 3:
                        m = 4;
                        break;
                    case 4:
                        m = 61;
                        break;
                    case 5:
                        m = 40;
                        break;
                    default:
                        m = 110;
                }
                chars[i] = (char) (chars[i] ^ (o ^ m));
                i++;
            } while (i < chars.length);

            strings[strIdx++] = new String(chars).intern();
            // v now points just past the chunk; if it is still inside the literal, that character
            // is the next chunk's length. A first chunk of 34 covers indexes 0 to 33, z becomes
            // charAt(34), and the next chunk starts at 35.
            if ((v += z) < len) {
                z = lit.charAt(v);
                continue;
            }
            if (secondTable) {
                break;
            }

            // Once the first literal is used up, the loop switches to the second with first length
            // 30 and key 94, and the flag stops it after that one. strIdx keeps counting, so the
            // second table's strings follow the first's in the array.
            lit = "";
            len = "".length();
            z = '\u001e';
            v = -1;
            o = 94;
            secondTable = true;
        }
        // SEPARATOR and LABEL are read from the finished array, so they are assigned only after it
        // is built.
        STRINGS = strings;
        SEPARATOR = STRINGS[24];
        LABEL = STRINGS[32];
    }
}
