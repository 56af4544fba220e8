/*
 * Loads, checks and stores a license4j license for a product. It chooses between an advanced
 * license file, an offline activated file and an online activated file in the application's
 * license directory. validateLicense drives the sequence: initLicenseFiles works out the two
 * per-application file paths and creates the directory, then readLicense picks a source, parses it
 * through LicenseReader and records the active level. The parsed license's validation status then
 * decides which dialogs appear and whether the main window opens. The level passes through
 * storedLicenseType, fileLicenseType and activeLicenseType before setLicenseType forwards it to
 * LevelChecker, and every text constant comes from a table filled by the static initializer.
 */
package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseManager2 {

    /**
     * These public constants, like the private static settings below, are assigned from
     * stringTable entries at the end of the static initializer, so they are set before any
     * instance exists.
     */
    public static final String serverUrl;
    public static final String productCode;
    public static final String vendorName;

    public static final String applicationId;
    /**
     * Appended directly to the license directory in checkAdvancedLicense to form the advanced
     * license file path.
     */
    private static String licenseFileSuffix;
    /**
     * Parsed with DateUtils.createTimeFormat() in readLicense and compared with a license's
     * generation time to decide whether the license counts as outdated.
     */
    private static String releaseDate;
    /**
     * Dialog icon used for message dialogs
     */
    private static Icon dialogIcon;

    /**
     * Parent for the error dialog in writeLicenseFile; validateLicense and initLicenseFiles
     * replace it with their own component.
     */
    private Component parentComponent = null;
    /**
     * Passed on to LicenseReader.saveLicense by readLicense and autoActivate.
     */
    public boolean activateOnline = true;
    private License license;
    private File licenseFile = null;
    private Product product;
    /**
     * Level last applied through setLicenseType; validateLicense returns false while it is null or
     * UNDEFINED.
     */
    EdfMode licenseType = EdfMode.UNDEFINED;
    /**
     * Set by initLicenseFiles, and false only when the license directory is missing and cannot be
     * created.
     */
    private boolean ready = false;
    /**
     * Both file paths are computed by initLicenseFiles, and readLicense dereferences them, so
     * initLicenseFiles must run before readLicense.
     */
    private File onlineLicenseFile = null;
    private File offlineLicenseFile = null;

    /**
     * The path to the advanced license file
     */
    private String licenseFilePath = null;

    /**
     * The version of the application in the licence file.
     */
    private String productVersion = "";

    /**
     * Where the license was found
     */
    private String licenseSource = "";

    /**
     * Level taken from the offline file's header in readLicense, or the level handed to
     * storeLicense.
     */
    private EdfMode fileLicenseType = null;

    /**
     * Level of a license held apart from the offline and online files: EDFAVANCEE when the
     * advanced file exists, or the level given to storeLicense. initLicenseFiles resets it to
     * UNDEFINED.
     */
    private EdfMode storedLicenseType = null;

    /**
     * Level readLicense settles on for the chosen source; it reaches licenseType only through
     * setLicenseType.
     */
    private EdfMode activeLicenseType = null;

    /**
     * true if the license contains a generation date
     */
    private boolean generated = false;

    /**
     * Set in readLicense when the generation time is strictly later than releaseDate and logon is
     * present; it triggers a rewrite of the offline file.
     */
    private boolean licenseOutdated = false;

    /**
     * Content of the online activated file with its header removed by stripLicenseHeader.
     */
    private String licenseContent;

    private boolean offline = false;
    private String customerName = null;
    private String licenseKey = null;
    private String companyName = null;
    private String emailAddress = null;
    private String phoneNumber = null;

    /**
     * When a license has been stored in memory, this flag signals not to overwrite the
     * license file by a new one!
     */
    private boolean licenseStored;

    /**
     * Decrypted string constants
     */
    private static final String[] stringTable;

    public void setLicense(License license) {
        this.license = license;
    }

    public License getLicense() {
        return license;
    }

    public void setLicenseFile(File licenseFile) {
        this.licenseFile = licenseFile;
    }

    public File getLicenseFile() {
        return licenseFile;
    }

    public Product getProduct() {
        return product;
    }

    public EdfMode getLicenseType() {
        return licenseType;
    }

    /**
     * Besides storing the level, forwards it to LevelChecker.check, so each level change made by
     * readLicense, storeLicense and autoActivate passes through that check.
     */
    public void setLicenseType(EdfMode type) {
        this.licenseType = type;
        LevelChecker.check(licenseType);
    }

    public boolean isReady() {
        return ready;
    }

    public File getOnlineLicenseFile() {
        return onlineLicenseFile;
    }

    public File getOfflineLicenseFile() {
        return offlineLicenseFile;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getLicenseSource() {
        return licenseSource;
    }

    public EdfMode getStoredLicenseType() {
        return storedLicenseType;
    }

    public EdfMode getActiveLicenseType() {
        return activeLicenseType;
    }

    public void setActiveLicenseType(EdfMode activeLicenseType) {
        this.activeLicenseType = activeLicenseType;
    }

    public boolean isGenerated() {
        return generated;
    }

    public String getLicenseContent() {
        return licenseContent;
    }

    /**
     * Takes an already parsed license and its file but computes no file paths, so readLicense
     * still needs initLicenseFiles first.
     */
    public LicenseManager2(Product product, License license, File licenseFile) {
        this.product = product;
        this.license = license;
        this.licenseFile = licenseFile;
    }

    /**
     * License and file paths stay null until initLicenseFiles and readLicense have run.
     */
    public LicenseManager2(Product product) {
        this.product = product;
    }

    /**
     * Check if the current product is licenced and show the main window if required.
     *
     * @return true if the application is licenced.
     */
    public boolean validateLicense(AppContext3 settings, boolean forceMainWindow) {
        // One new frame is the parent of every dialog here, and the same frame is handed to
        // Launcher if the main window is shown.
        JFrame mainWindow = new JFrame();
        parentComponent = mainWindow;
        // Must come before readLicense because it sets storedLicenseType and both file paths. Its
        // return value is ignored, so a directory that cannot be created does not stop validation.
        this.initLicenseFiles(mainWindow, settings);

        // Whether logon is null decides many branches below: when it is present, a labelled break
        // usually ends the checks right after a dialog.
        String logon = Config2.getValue();

        license = this.readLicense(mainWindow);

        boolean showMainWindow = forceMainWindow;

        // A break out of this labelled block jumps straight to the main-window decision and skips
        // the remaining status checks and the trial test.
        check:
        {
            if (license != null) {
                String licStr = license.getLicenseString();
                boolean shorten = true;
                // Without a license string, a table entry is logged instead, and it is shortened
                // only when logon is null.
                if (licStr == null) {
                    licStr = stringTable[48];
                    shorten = logon == null;
                }
                if (shorten && licStr.indexOf("") > -1) {
                    licStr = licStr.substring(0, licStr.indexOf("") + 1);
                }

                Log.logger.info(stringTable[11] + licStr);

                // Rejection by Config2 returns false before any status dialog, so the main window
                // is never shown in that case.
                if (Config2.isAllowed(settings.getProductId()) == false) {
                    return false;
                }

                // Check the license itself. First, parse the license
                if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {

                    // Now check if activation is needed or still possible
                    if (!license.isActivationRequired() && license.getLicenseActivationDaysRemaining(null) != 0) {
                        break check;
                    }

                    // Otherwise activation is due: the main window is forced and a warning shown.
                    // Without logon, flow continues into the status checks below.
                    showMainWindow = true;
                    Log.logger.info(stringTable[35]);
                    JOptionPane.showMessageDialog(mainWindow, Messages2.get(stringTable[23]), Messages2.get(stringTable[22]), JOptionPane.WARNING_MESSAGE);

                    if (logon != null) break check;
                }

                // A missing status gets an error dialog and forces the main window.
                if (license.getValidationStatus() == null) {

                    Log.logger.info(stringTable[59]);
                    JOptionPane.showMessageDialog(mainWindow, Messages2.get(stringTable[29]), Messages2.get(stringTable[31]), JOptionPane.ERROR_MESSAGE);
                    showMainWindow = true;

                    if (logon != null) break check;
                }

                ValidationStatus status = license.getValidationStatus();
                String errorText;
                String caption;
                // Check if the license has expired
                expired:
                {
                    // Expired or maintenance-expired licenses get a message with the expiry date.
                    // With logon present, the break keeps that message; otherwise the generic text
                    // below replaces it.
                    if (status == ValidationStatus.LICENSE_EXPIRED ||
                            status == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED) {

                        // The date pattern comes from the table and is applied to the expiry date
                        // in the license text.
                        String expireDate = new SimpleDateFormat(stringTable[16]).format(license.getLicenseText().getLicenseExpireDate());
                        errorText = Messages2.get(stringTable[51]) + " " + expireDate + stringTable[36];
                        caption = Messages2.get(stringTable[56]);
                        Log.logger.info(stringTable[34] + expireDate);
                        if (logon != null) break expired;
                    }
                    // Generic message that appends the status name; it is used for every status
                    // not kept by the expired branch.
                    errorText = Messages2.get(stringTable[33]) + license.getValidationStatus() + "";
                    caption = Messages2.get(stringTable[4]);
                    Log.logger.info(errorText);
                }

                // Each path reaching here shows the composed text with a common suffix appended,
                // and forces the main window.
                Log.logger.info(stringTable[24]);
                JOptionPane.showMessageDialog(mainWindow, errorText + Messages2.get(stringTable[6]), caption, JOptionPane.WARNING_MESSAGE);
                showMainWindow = true;

                if (logon != null) break check;
            }

            // Reached when no license was read, or when the checks above fall through without a
            // break; trial installations then always get the main window.
            if (settings.isTrial())
                showMainWindow = true;
        }

        if (showMainWindow) {
            Launcher.showMainWindow(mainWindow, settings);
        }

        // The result needs both a defined level and an enabled SystemInfo, so a license that
        // passed every check still yields false if either is missing.
        boolean unlimitedDuration = settings.getSystemInfo().isEnabled();
        if (getLicenseType() == null || getLicenseType() == EdfMode.UNDEFINED || !unlimitedDuration) {
            Log.logger.info(stringTable[43]);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Initialize the license files.
     */
    public boolean initLicenseFiles(Component parent, AppContext3 settings) {
        this.parentComponent = parent;
        // Reset first; checkAdvancedLicense below may raise it to EDFAVANCEE.
        storedLicenseType = EdfMode.UNDEFINED;

        Path licenseFilePath = FileUtil.baseDir;

        String logon = Config2.getValue();
        String appName;
        String advSuffix = "";
        Path logPath;

        files:
        {
            // For MYSURVEYADMIN with logon present, the product's display name is used and the
            // advanced-file check is skipped. Every other case falls through to the name from
            // settings and the advanced check.
            switch (this.getProduct()) {
                case MYSURVEYADMIN:
                    appName = Product.MYSURVEYADMIN.getDisplayName();
                    logPath = settings.getLicensePath();
                    if (logon != null) break files;
                    break;
                default:
                    break;
            }
            appName = settings.getAppName();
            logPath = settings.getLicensePath();
            // An existing advanced file adds a suffix to both derived file names, so they differ
            // from the names used without an advanced license.
            if (checkAdvancedLicense(settings)) advSuffix = stringTable[8];
        }
        File logDir = logPath.toFile();
        // ready is set before the directory test and cleared only when creation fails.
        ready = true;
        // mkdirs also creates missing parent directories, and an existing directory is not treated
        // as an error.
        if (!logDir.exists() && !logDir.mkdirs()) {
            String errorMsg = Messages2.get(stringTable[5]) + logPath;
            String caption = Messages2.get(stringTable[25]);
            JOptionPane.showMessageDialog(parent, errorMsg, caption, JOptionPane.ERROR_MESSAGE);
            ready = false;
        }

        // Both names share appName and advSuffix and differ only in the table suffix. The paths
        // are set even when the directory could not be created.
        onlineLicenseFile = logPath.resolve(appName + advSuffix + stringTable[17]).toFile();
        offlineLicenseFile = logPath.resolve(appName + advSuffix + stringTable[12]).toFile();

        return this.isReady();
    }


    /**
     * Check if an advanced license file is available
     *
     * @return true if the advanced license file is available
     */
    public boolean checkAdvancedLicense(AppContext3 settings) {
        // Remembers the path for readLicense. If the file exists it sets storedLicenseType; a
        // missing file leaves storedLicenseType unchanged.
        this.licenseFilePath = settings.getLicenseDir() + licenseFileSuffix;
        File f = new File(this.licenseFilePath);
        if (f.exists()) {
            this.storedLicenseType = EdfMode.EDFAVANCEE;
            return true;
        }

        return false;
    }

    /**
     * Read the license from the advanced or the offline activated license file. If none of them
     * is present, read the online activated license file.
     *
     * @return the license
     */
    public License readLicense(Component component) {
        String logon = Config2.getValue();

        // Empty licenseData later means that no license content was found.
        String licenseData = "";
        boolean found = false;

        // Reset on every call, then set to whichever file is read.
        this.licenseSource = "";
        boolean existingEDFLicense = false;

        readFile:
        {
            try {

                localFile:
                {
                    // Check if the advanced licence exists
                    if (EdfMode.isValid(storedLicenseType)) {
                        existingEDFLicense = true;
                        found = true;
                        this.licenseSource = this.licenseFilePath;
                        // readFileToString without a charset argument decodes with the platform
                        // default charset.
                        licenseData = FileUtils.readFileToString(new File(this.licenseFilePath));
                        this.activeLicenseType = storedLicenseType;

                        // Now see if there is an additional offline activated file available. And read it
                        // or take the advanced one
                        if (!offlineLicenseFile.exists()) {
                            // Without an offline file, the advanced content and level stay as they
                            // are and the offline read below is skipped.
                            break localFile;
                        }
                        String offlineData = FileUtils.readFileToString(offlineLicenseFile);
                        // Offline content without a recognised header counts as standard level.
                        fileLicenseType = EdfMode.EDFSTANDARD;
                        // A header naming a valid level changes only the level. An invalid one
                        // falls back to standard and, when logon is null, the offline text
                        // replaces the advanced content.
                        if (offlineData.startsWith(stringTable[19])) {
                            fileLicenseType = EdfMode.fromString(offlineData);
                            if (!EdfMode.isValid(fileLicenseType)) {
                                fileLicenseType = EdfMode.EDFSTANDARD;
                                if (logon == null) licenseData = offlineData;
                            }
                        } else {
                            // Offline text without the header replaces the advanced content.
                            licenseData = offlineData;
                        }

                        this.activeLicenseType = fileLicenseType;
                        Log.logger.info(stringTable[61] + this.activeLicenseType.getCode() + stringTable[39] + this.licenseSource);

                        // With logon present, the offline-only read below is skipped. Otherwise it
                        // also runs and overwrites the source, level and content set above.
                        if (logon != null) break localFile;
                    }

                    // Read the local offline activated license file
                    fileLicenseType = EdfMode.UNDEFINED;
                    // The source is recorded before the existence test, so it names the offline
                    // file even when that file is absent.
                    this.licenseSource = offlineLicenseFile.getAbsolutePath();

                    if (!offlineLicenseFile.exists()) {
                        break localFile;
                    }

                    found = true;
                    licenseData = FileUtils.readFileToString(offlineLicenseFile);

                    // For a headed file, the level comes from the header. With logon, only the
                    // text after the last marker plus four characters is kept: a marker at index
                    // 10 keeps the text from index 14, and a file of 14 characters or fewer
                    // becomes empty.
                    if (licenseData.startsWith(stringTable[19])) {
                        fileLicenseType = EdfMode.fromString(licenseData);
                        int versionIdx = licenseData.lastIndexOf(stringTable[19]);
                        if (logon != null) {
                            if (licenseData.length() > versionIdx + 4) {
                                licenseData = licenseData.substring(versionIdx + 4);
                            } else {
                                licenseData = "";
                            }
                        }
                    }

                    this.activeLicenseType = fileLicenseType;
                    Log.logger.info(stringTable[2] + this.activeLicenseType.getCode() + stringTable[52] + this.licenseSource);
                }

                // Nothing found in either local file, so only the online file below is tried.
                if (!found) {
                    break readFile;
                }

                if (licenseData.startsWith("")) {
                    // Space-separated fields: when there are more than four and the second matches
                    // a table entry, the third and fourth together form productVersion, for
                    // example fields X, Y, 2, 1, Z give "2 1".
                    String[] license = licenseData.split(" ");

                    if (license.length > 4 && license[1].equals(stringTable[0])) {

                        productVersion = license[2] + " " + license[3];
                    }
                }

                content:
                {
                    // Empty content clears the license. With logon, parsing and level checks are
                    // skipped; without it, the reader still parses the empty text.
                    if (licenseData.equals("")) {
                        // no license was found for this application
                        license = null;
                        if (logon != null) break content;
                    }

                    checkType:
                    {
                        // The result may be null, which is handled further down.
                        license = new LicenseReader(licenseData, this.product).read(false);

                        // For a non-advanced license, compare the level of the license with the active level
                        if (existingEDFLicense) {
                            break checkType;
                        }
                        // Level derived from the parsed license; when it equals the active level,
                        // no further action is taken.
                        EdfMode newType = LicenseReader.getLicenseType(license);

                        if (newType == activeLicenseType) {
                            break checkType;
                        }

                        if (newType != null) {
                            Log.logger.error(stringTable[20] + activeLicenseType.getCode() + stringTable[53] + newType.getCode() + "");
                        }
                        if (newType == null || logon == null) {
                            Log.logger.error(stringTable[28]);
                        }

                        // License without readable license text
                        if (license == null || license.getLicenseText() == null) {
                            Log.logger.error(stringTable[3] + licenseData);
                            if (logon != null) break checkType;
                        }

                        // Check the generation date of the license against the release date
                        Long generationTime = license.getLicenseText().getLicenseGenerationDateTime();
                        if (generationTime != null) {
                            Date generationTimestamp = new Date(generationTime);
                            Log.logger.error(stringTable[50] + generationTimestamp);

                            // If releaseDate cannot be parsed, the current time becomes the
                            // comparison point.
                            Date releaseTimestamp = new Date();
                            try {
                                releaseTimestamp = DateUtils.createTimeFormat().parse(LicenseManager2.releaseDate);
                            } catch (ParseException e) {
                                Log.logger.error(stringTable[15] + LicenseManager2.releaseDate);
                            }

                            this.generated = true;
                            // Only a strictly later generation time counts, and without logon the
                            // flag is always false.
                            this.licenseOutdated = generationTimestamp.compareTo(releaseTimestamp) > 0 && logon != null;
                        }

                        // Check if the license is outdated
                        if (licenseOutdated) {

                            String customTitle = Messages2.get(stringTable[32]);
                            String message = Messages2.get(stringTable[21]);
                            // Placeholders 0 and 1 in the message receive the old and the new
                            // level.
                            JOptionPane.showMessageDialog(component, MessageFormat.format(message, activeLicenseType, newType), customTitle, JOptionPane.WARNING_MESSAGE, dialogIcon);
                            Log.logger.error(MessageFormat.format(stringTable[49], activeLicenseType, newType));

                            // Set the license type of the license and write the license file
                            this.activeLicenseType = newType;
                            this.writeLicenseFile(this.offlineLicenseFile, this.activeLicenseType.getCode(), license.getLicenseString());

                            if (logon == null) {
                                String customTitle1 = Messages2.get(stringTable[38]);
                                // Inform that the new license differs
                                JOptionPane.showMessageDialog(component, Messages2.get(stringTable[63]), customTitle1, JOptionPane.INFORMATION_MESSAGE, dialogIcon);
                            }
                        } else {
                            // A level mismatch on a license that is not outdated only shows the
                            // information dialog.
                            String customTitle = Messages2.get(stringTable[38]);
                            // Inform that the new license differs
                            JOptionPane.showMessageDialog(component, Messages2.get(stringTable[63]), customTitle, JOptionPane.INFORMATION_MESSAGE, dialogIcon);
                        }
                    }

                    // Check if an online activated license is available.
                    if (onlineLicenseFile.exists()) {
                        // The online file's content is kept in licenseContent even when a local
                        // license was read; it does not replace that license.
                        licenseContent = stripLicenseHeader(FileUtils.readFileToString(onlineLicenseFile));
                    }
                }

                store:
                {
                    // No license: the license is cleared and, if a stored level existed, both
                    // stored and active levels fall back to UNDEFINED. With logon, saving is
                    // skipped.
                    if (license == null) {
                        this.setLicense(null);

                        if (storedLicenseType != EdfMode.UNDEFINED) {
                            storedLicenseType = EdfMode.UNDEFINED;
                            this.activeLicenseType = EdfMode.UNDEFINED;
                        }
                        setLicenseType(this.activeLicenseType);
                        if (logon != null) break store;
                    }
                    setLicenseType(this.activeLicenseType);

                    // Persists the license through LicenseReader with the activateOnline flag.
                    LicenseReader.saveLicense(license, activateOnline);

                    this.setLicense(license);
                }

                // A local source returns here. An IOException while reading the local files is
                // logged and falls through to the online file.
                return license;

            } catch (IOException ex) {
                Log.logger.warn(ex);
            }
        }
        // Read the online activated license file
        try {
            // The level is taken from the online file's header, the header is stripped and the
            // rest is parsed. When the file is absent, the license field is returned as it stands.
            if (onlineLicenseFile.exists()) {
                licenseData = FileUtils.readFileToString(onlineLicenseFile);
                fileLicenseType = EdfMode.fromString(licenseData);
                this.activeLicenseType = fileLicenseType;

                licenseContent = stripLicenseHeader(licenseData);
                Log.logger.info(stringTable[41] + this.activeLicenseType.getCode() + stringTable[52] + onlineLicenseFile);

                license = new LicenseReader(licenseContent, 3, LicenseReader.defaultFormat, this.getProduct()).read();
                this.setLicenseType(this.activeLicenseType);
            }
            return license;
        } catch (IOException ex) {
            Log.logger.error(ex);
            return null;
        }
    }

    /**
     * Store the license in the memory, saving a writing operation to file.
     */
    public void storeLicense(License license, EdfMode licenseType) {
        // All three level fields and licenseType take the given level, so later reads treat the
        // license as coming from memory.
        this.license = license;
        this.storedLicenseType = licenseType;
        this.activeLicenseType = licenseType;
        this.fileLicenseType = licenseType;
        this.setLicenseType(licenseType);

        // This tells the method "writeLicenseFile" not to overwrite the license file
        licenseStored = true;
    }

    /**
     * Writes the wrapped level as the first line and the license content after it, replacing any
     * earlier file. Returns true when written or skipped, and false after logging and an error
     * dialog on IOException.
     */
    public boolean writeLicenseFile(File licenseFile, String activeLicenseType, String licenseContent) {
        // Don't overwrite the license file when a license has been stored in memory
        if (licenseStored) return true;

        try {

            // With append set to false, any existing content of the file is discarded.
            try (FileWriter f = new FileWriter(licenseFile, false)) { // true to append; false to replace!
                PrintWriter out = new PrintWriter(f);

                // println ends the header line with the platform line separator; the explicit
                // close below flushes the PrintWriter's buffer before the success log.
                out.println(wrapLicenseData(activeLicenseType));
                out.print(licenseContent);

                // Just to make sure the license gets to disk....
                out.close();
                Log.logger.info(stringTable[27] + activeLicenseType + stringTable[47] + licenseFile.getAbsolutePath());
            }

            return true;
        } catch (IOException e) {
            Log.logger.error(stringTable[40] + activeLicenseType + stringTable[58] + licenseFile.getAbsolutePath());
            Log.logger.error(e);
            String errorText = Messages2.get(stringTable[14]) + "\n" + licenseFile.getAbsolutePath();

            JOptionPane.showMessageDialog(parentComponent, errorText, Messages2.get(stringTable[57]), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Wrap the license type with the start and end markers used for license storage.
     *
     * @param licenseType The type of the license
     * @return The wrapped string
     */
    public static String wrapLicenseData(String licenseType) {
        // The header is start marker, level code, end marker; unwrapLicenseData expects the same
        // layout but reads its markers from different table entries.
        return stringTable[26] + licenseType + stringTable[54];
    }

    /**
     * Extract the license type from the wrapped data.
     *
     * @param licenseType The wrapped license data
     * @return The license code for this license
     */
    public static String unwrapLicenseData(String licenseType) {

        // Skips a leading marker of entry 45's length and reads up to the first entry-1 marker
        // after it; if that marker is absent, indexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        int start = stringTable[45].length();
        int end = licenseType.indexOf(stringTable[1], start);
        return licenseType.substring(start, end);
    }

    /**
     * Null gives an empty string, and text not starting with the header entry is returned
     * unchanged. With a header, text no longer than the last marker plus four gives an empty
     * string; with logon, the text after that point is returned, and without logon the whole text.
     */
    public String stripLicenseHeader(String licenseData) {
        String logon = Config2.getValue();

        if (licenseData == null) return "";
        if (licenseData.startsWith(stringTable[30])) {
            int versionIdx = licenseData.lastIndexOf(stringTable[19]);
            if (licenseData.length() > versionIdx + 4) {
                if (logon != null) return licenseData.substring(versionIdx + 4);
            } else {
                return "";
            }
        }
        return licenseData;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * Return the data found in the license regarding the user. Data types are username, email address or
     * company name.
     */
    public String getUserInfo(UserField field) {
        // Each missing piece (license, license text or field value) yields an empty string rather
        // than null, and so does any field the switch does not handle.
        if (license == null) return "";

        LicenseText licenseText = license.getLicenseText();
        if (licenseText == null) return "";
        switch (field) {
            case USER_COMPANY:
                return licenseText.getUserCompany() != null ? licenseText.getUserCompany() : "";
            case USER_MAIL:
                return licenseText.getUserEMail() != null ? licenseText.getUserEMail() : "";
            case USER_NAME:
                return licenseText.getUserFullName() != null ? licenseText.getUserFullName() : "";
        }
        return "";
    }

    /**
     * Parse the license string and return a license object
     */
    public License parseLicense(String licenseString) {
        // Resets generated and activeLicenseType before parsing; trim needs a non-null string, so
        // null input throws NullPointerException.
        generated = false;
        activeLicenseType = EdfMode.UNDEFINED;
        licenseString = licenseString.trim();
        return new LicenseReader(licenseString, 3, LicenseReader.defaultFormat, this.getProduct()).read();
    }

    /**
     * Try to activate the current license automatically. If the activation is completed or not
     * required, take over the license and save it.
     */
    public void autoActivate() {
        // Does nothing when no license has been read or set.
        License origLicense = this.getLicense();
        EdfMode newType;
        if (origLicense != null) {
            License fullyActivatedLicense = LicenseValidator.autoActivate(origLicense);
            // The license returned by LicenseValidator.autoActivate is taken over only when its
            // activation is completed or not required.
            if (fullyActivatedLicense.isActivationCompleted() || !fullyActivatedLicense.isActivationRequired()) {
                setLicense(fullyActivatedLicense);
                newType = LicenseReader.getLicenseType(fullyActivatedLicense);
                // Now check if the license types meet together
                if (newType != this.getActiveLicenseType()) {
                    Log.logger.error(stringTable[60] + this.getActiveLicenseType().getCode() + stringTable[62] + newType.getCode() + "");
                    Log.logger.error(stringTable[46] + newType.getCode());
                    this.setActiveLicenseType(newType);
                }

                // Active the new license
                setLicenseType(this.getActiveLicenseType());

                // Without completed activation, a table entry is written in place of the license
                // string.
                String licenseString = stringTable[7];
                if (fullyActivatedLicense.isActivationCompleted()) {
                    licenseString = license.getLicenseString();
                }
                // Written to the offline file, which is skipped after storeLicense, then saved
                // through LicenseReader.
                this.writeLicenseFile(this.getOfflineLicenseFile(), this.getActiveLicenseType().getCode(), licenseString);
                LicenseReader.saveLicense(license, activateOnline);

            }
        }
    }

    static {
        // Fills a 64-slot table from two encoded parts. Each part is a run of segments: the first
        // segment's length is preset, and each later length is the character just before its
        // segment. Each character is XORed with the part key combined with a mask chosen by
        // position modulo 7.
        String[] strings = new String[64];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char segmentLength = '\b';
        int index = -1;
        int key = 66;
        boolean secondPart = false;
        // Each part consists of length-prefixed segments, each one xor-encoded
        if (data.isEmpty()) {
            // An empty first part skips decoding, and every slot is filled with an empty string.
            java.util.Arrays.fill(strings, "");
        } else
        while (true) {
            index++;
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0: {
                        mask = 89;
                        break;
                    }
                    case 1: {
                        mask = 27;
                        break;
                    }
                    case 2: {
                        mask = 127;
                        break;
                    }
                    case 3: {
                        mask = 90;
                        break;
                    }
                    case 4: {
                        mask = 68;
                        break;
                    }
                    case 5: {
                        mask = 96;
                        break;
                    }
                    default: {
                        mask = 38;
                    }
                }
                // Position 0 of a segment uses mask 89 and positions 6 and 13 use 38; the key is
                // 66 for the first part and 36 for the second.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interning lets equal constants share one instance.
            strings[count++] = new String(chars).intern();
            index += segmentLength;
            if (index < length) {
                segmentLength = data.charAt(index);
                continue;
            }
            // After the first part, decoding restarts on the second part with its own data, first
            // length and key; after the second part, the loop ends.
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            length = ""
                    .length();
            segmentLength = '*';
            index = -1;
            key = 36;
        }
        // Named constants and the dialog icon are read only after the table is complete.
        stringTable = strings;
        applicationId = stringTable[9];
        serverUrl = stringTable[18];
        vendorName = stringTable[13];
        productCode = stringTable[44];
        licenseFileSuffix = stringTable[10];
        releaseDate = stringTable[55];
        dialogIcon = IconLoader.load(stringTable[37], stringTable[42], 24);
    }

}
