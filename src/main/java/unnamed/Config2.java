package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.util.Date;

import com.license4j.ActivationStatus;
import com.license4j.HardwareID;
import com.license4j.License;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

/**
 * The licence of a session: the licence text (stored in the program folder, given at start, or the product's
 * default licence file), a key entered or a licence file chosen in the licence window, checked by the licence
 * library for a product. The check is done when the licence is first asked about; when the library refuses, the
 * user is told through the running front end ({@link AppContext7#showNotice}). The product's default licence is
 * activated through the Cryptlex service, so its provider is {@link ProviderType#CRYPTLEX}: the start shows the
 * licence window ({@link MainDialog}, opened by {@link Launcher}) for it; a licence given as text or file is a
 * licence4j one. Both are checked and activated by the licence library.
 */
public class Config2 {

    /** Extension of a product's default licence file in the program folder. */
    static final String LICENCE_EXTENSION = ".lic";
    /** Days before its end from which a licence is shown with a warning. */
    static final int WARNING_DAYS = 10;

    private final AppContext3 context;
    private final Product product;
    private String licenceText;
    private Path licenceFile;
    private ProviderType providerType = ProviderType.LICENSE4J;
    private boolean checked;
    private boolean open;
    private License license;
    private LicenseManager2 licenseManager;
    private String key;
    private String errorMessage;
    private EdfMode licenseMode = EdfMode.UNDEFINED;

    /**
     * A licence from its text (as stored in the program folder).
     */
    public Config2(AppContext3 context, String licenceText) {
        // A licence given as text alone is checked for this product.
        this(context, Product.MYSURVEYAPPLICATION, licenceText, null);
    }

    /**
     * The default licence of {@code product}, activated through the Cryptlex service: its activation is kept in
     * the file {@code <product id>.lic} in the program folder.
     */
    public Config2(AppContext3 context, Product product) {
        // A product id p gives <program folder>/p.lic.
        this(context, product, null, context.getHomePath().resolve(product.getProductId() + LICENCE_EXTENSION));
        // Set after delegating, because the shared constructor leaves the default LICENSE4J.
        this.providerType = ProviderType.CRYPTLEX;
    }

    /**
     * A licence given at start.
     *
     * @param licence  the path of a licence file, or the licence text
     * @param fromFile true when {@code licence} is a file path
     */
    public Config2(AppContext3 context, Product product, String licence, boolean fromFile) {
        // When fromFile is true, Paths.get throws InvalidPathException for a malformed path and
        // NullPointerException for null.
        this(context, product, fromFile ? null : licence, fromFile ? Paths.get(licence) : null);
    }

    private Config2(AppContext3 context, Product product, String licenceText, Path licenceFile) {
        this.context = context;
        this.product = product;
        this.licenceText = licenceText;
        this.licenceFile = licenceFile;
    }

    /**
     * @return the product the licence is checked for
     */
    public Product getProduct() {
        return product;
    }

    /**
     * @return the licence system that checks this licence
     */
    public ProviderType getProviderType() {
        return providerType;
    }

    /**
     * Marks the licence as checked or not; a licence not checked is checked again when it is next asked.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * @return true when the library accepts the licence
     */
    public boolean isValid() {
        check();
        return license != null && license.getValidationStatus() == ValidationStatus.LICENSE_VALID;
    }

    /**
     * @return true when the licence is valid and grants the product
     */
    public boolean isGranted() {
        return isValid() && product != null;
    }

    /**
     * @return true while the session holds the licence
     */
    public boolean isOpen() {
        return open;
    }

    /**
     * Takes or gives back the licence for the session.
     */
    public void setOpen(boolean open) {
        // Can only be opened while granted. Asking to open an ungranted licence runs the check and
        // leaves it closed.
        this.open = open && isGranted();
    }

    /**
     * @return the result of the last check, or null when the licence was not checked
     */
    public ValidationStatus getStatus() {
        // Doesn't trigger a check. It stays null until something that checks has run.
        return license == null ? null : license.getValidationStatus();
    }

    /**
     * @return the result of the last check as text
     */
    public String getStatusText() {
        ValidationStatus status = getStatus();
        return status == null ? "" : status.toString();
    }

    // ---- the licence as the licence window shows it ----

    /**
     * @return true when the licence window is shown at start: the product is not granted
     */
    public boolean shouldShowAtStart() {
        return !isGranted();
    }

    /**
     * @return the licence manager of the product, holding the licence as last read
     */
    public LicenseManager2 getLicenseManager() {
        check();
        // Built lazily and cached. Every change of licence sets it back to null, so it always
        // wraps the licence read last.
        if (licenseManager == null) {
            licenseManager = new LicenseManager2(product, license, licenceFile == null ? null : licenceFile.toFile());
        }
        return licenseManager;
    }

    /**
     * @return true when there is something to read a licence from: a key entered, a licence text or file
     */
    public boolean hasLicense() {
        return !CollectionUtils.isEmpty(key) || !CollectionUtils.isEmpty(readText());
    }

    /**
     * @return true when the library read a licence for the product (valid or not, activated or not: its state
     *         is shown)
     */
    public boolean isLicensed() {
        check();
        // Both are needed: something to read from, and a licence string the library produced from
        // it.
        return hasLicense() && license != null && !CollectionUtils.isEmpty(license.getLicenseString());
    }

    /**
     * @return true when the licence's activation completed
     */
    public boolean isActivated() {
        check();
        return license != null && license.getActivationStatus() == ActivationStatus.ACTIVATION_COMPLETED;
    }

    /**
     * @return true for a trial licence: one that ends and needs no activation
     */
    public boolean isTrialLicense() {
        check();
        // Without an end date, a licence that needs no activation isn't taken for a trial.
        return license != null && license.getActivationStatus() == ActivationStatus.ACTIVATION_NOT_REQUIRED
                && getExpiryDate() != null;
    }

    /**
     * @return true when the library found the licence (or its maintenance) ended
     */
    public boolean isExpired() {
        ValidationStatus status = getStatus();
        return status == ValidationStatus.LICENSE_EXPIRED || status == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED;
    }

    /**
     * @return true when the licence ends within {@value #WARNING_DAYS} days
     */
    public boolean hasWarning() {
        Date end = getExpiryDate();
        // The arithmetic is in long: 10 * 24 * 3600 * 1000 = 864,000,000 ms. A licence that has
        // already ended gives a negative difference, so it warns as well.
        return end != null && end.getTime() - System.currentTimeMillis() < WARNING_DAYS * 24L * 3600 * 1000;
    }

    private Date getExpiryDate() {
        return license == null || license.getLicenseText() == null ? null
                : license.getLicenseText().getLicenseExpireDate();
    }

    /**
     * @return the day the licence ends, as text ("" when it does not end)
     */
    public String getExpiryText() {
        check();
        return formatExpiry(getExpiryDate());
    }

    /**
     * @param date a day, or null for the day the licence ends
     * @return the day as text, "" when there is none
     */
    public String formatExpiry(Date date) {
        Date day = date != null ? date : getExpiryDate();
        // Formatted in the default locale's medium date style.
        return day == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(day);
    }

    /**
     * @return why the licence was last refused (the library's answer)
     */
    public String getErrorMessage() {
        check();
        // Falls back to the last status name; this is "" when nothing was read.
        return errorMessage != null ? errorMessage : getStatusText();
    }

    /**
     * @return the code of the product the licence is for
     */
    public String getMachineId() {
        return product == null ? "" : product.getProductId();
    }

    /**
     * @return the id of this machine that licences are bound to
     */
    public String getHardwareId() {
        return HardwareID.getHardwareIDFromHostName();
    }

    /**
     * @return the name of the product the licence is for
     */
    public String getProductName() {
        return product == null ? "" : product.getDisplayName();
    }

    /**
     * @return the key entered, or else the licence as the library keeps it ("" when there is none)
     */
    public String getKey() {
        check();
        if (!CollectionUtils.isEmpty(key)) {
            return key;
        }
        String text = license == null ? null : license.getLicenseString();
        return text == null ? "" : text;
    }

    /**
     * @param field a fact about the licensee
     * @return what the licence says of it ("" when nothing)
     */
    public String getUserField(UserField field) {
        return getLicenseManager().getUserInfo(field);
    }

    /**
     * @param name the name of one of the licence's custom fields
     * @return the field and what the licence says of it ("" when nothing)
     */
    public java.util.Map.Entry<String, String> lookupItem(String name) {
        check();
        String value = LicenseReader.readField(license, name);
        return java.util.Map.entry(name, value == null ? "" : value);
    }

    /**
     * @return true when activations go to the licence server (not by a request file)
     */
    public boolean isOnlineMode() {
        return getLicenseManager().activateOnline;
    }

    /**
     * @return true when an activation can be requested (by link or e-mail): there is a licence to activate
     */
    public boolean canQueryServer() {
        return hasLicense();
    }

    /**
     * @return true when the licence can't be deactivated: it is not activated
     */
    public boolean isPrimaryLocked() {
        return !isActivated();
    }

    /**
     * @return true when a deactivation can be requested: the licence is activated
     */
    public boolean canSubmit() {
        return isActivated();
    }

    /**
     * @return true: a licence file can always be loaded
     */
    public boolean canOpenFile() {
        return true;
    }

    /**
     * @return true when no other key can be entered: the licence is activated
     */
    public boolean isImportLocked() {
        return isActivated();
    }

    /**
     * @return true when the licence folder holds an advanced (EDF) licence: the edition is then chosen rather
     *         than a key entered
     */
    public boolean supportsAdvancedMode() {
        // Without a context this answers false, without building the manager.
        return context != null && getLicenseManager().checkAdvancedLicense(context);
    }

    /**
     * @return the EDF edition chosen for the licence
     */
    public EdfMode getLicenseMode() {
        return licenseMode;
    }

    /**
     * @param mode the EDF edition chosen for the licence
     */
    public void setLicenseMode(EdfMode mode) {
        // Null is kept as UNDEFINED, so the mode is never null.
        this.licenseMode = mode == null ? EdfMode.UNDEFINED : mode;
        Log.logger.info("Licence edition chosen: " + this.licenseMode);
    }

    /**
     * Takes a licence key on and has the library check it.
     *
     * @param newKey the key entered
     * @return true when the library accepts it
     */
    public boolean validateKey(String newKey) {
        // Trimmed so whitespace around a pasted key doesn't change it. A null key stays null,
        // which makes a later check() read the text or file instead.
        key = newKey == null ? null : newKey.trim();
        License checkedKey = new LicenseReader(key, LicenseReader.CURRENT_VERSION, LicenseReader.Format.KEY, product)
                .read();
        license = checkedKey;
        // The key's result is marked checked so the next query doesn't replace it with a re-read.
        // The manager is dropped so it is rebuilt around this licence.
        checked = true;
        licenseManager = null;
        boolean valid = checkedKey != null && checkedKey.getValidationStatus() == ValidationStatus.LICENSE_VALID;
        // Holds the status name, or "null" when the library returned no licence.
        errorMessage = valid ? null : String.valueOf(checkedKey == null ? null : checkedKey.getValidationStatus());
        return valid;
    }

    /**
     * Has the licence activated through the library.
     *
     * @return true when the activation completed
     */
    public boolean activate() {
        check();
        // On failure the licence held stays as it was, and only the error message changes.
        License activated = LicenseValidator.autoActivate(license);
        if (activated != null && activated.isActivationCompleted()) {
            license = activated;
            licenseManager = null;
            errorMessage = null;
            return true;
        }
        errorMessage = String.valueOf(activated == null ? null : activated.getActivationStatus());
        Log.logger.warn("Licence activation refused: " + errorMessage);
        return false;
    }

    /**
     * Gives the licence's activation on this machine back.
     *
     * @return true when it was given back; false when the licence is not activated
     */
    public boolean deactivate() {
        if (!isActivated()) {
            errorMessage = String.valueOf(license == null ? null : license.getActivationStatus());
            Log.logger.warn("Licence not deactivated: " + errorMessage);
            return false;
        }
        // The licence string is validated again against the product code, the product id and this
        // machine's hardware id. That result replaces the licence held.
        license = LicenseValidator.validate(license.getLicenseString(), LicenseManager2.productCode,
                product.getProductId(), null, null, getHardwareId());
        licenseManager = null;
        return true;
    }

    /**
     * Reads the licence from another file (chosen or dropped in the licence window); it is checked when next
     * asked about.
     */
    public void setLicenseFile(File file) {
        // Text and key are cleared because readText prefers text and check() prefers a key; either
        // would hide the new file.
        licenceFile = file == null ? null : file.toPath();
        licenceText = null;
        key = null;
        errorMessage = null;
        checked = false;
        licenseManager = null;
    }

    /**
     * @return the path of the licence file, "" when there is none
     */
    public String getFilePath() {
        return licenceFile == null ? "" : licenceFile.toString();
    }

    /**
     * @param online true for the file of an online activation, false for the offline one
     * @return the file the licence manager keeps that activation in, or else the licence file (null when none)
     */
    public Path getLicenseFilePath(boolean online) {
        // Only a manager already built is consulted. Until getLicenseManager() is first called,
        // this gives licenceFile.
        File file = licenseManager == null ? null
                : online ? licenseManager.getOnlineLicenseFile() : licenseManager.getOfflineLicenseFile();
        return file != null ? file.toPath() : licenceFile;
    }

    // ---- the licence request (see ShareDialog) ----

    /**
     * @return the name the licence is requested under: the product's
     */
    public String getName() {
        return getProductName();
    }

    /**
     * @return what the licence request tells of the licence: product, code, state and key
     */
    public String getDetails() {
        return getProductName() + " (" + getMachineId() + "): " + getStatusText() + " " + getKey();
    }

    /**
     * @param request true for an activation request, false for a deactivation
     * @return the page a request is made on: the licence server's address taken against the program folder
     */
    public URL getShareUrl(boolean request) {
        // Without a context, the working directory is taken as the base.
        Path base = context != null ? context.getHomePath() : Paths.get("").toAbsolutePath();
        try {
            // URI.resolve keeps an absolute server address as it is and resolves a relative one
            // against the folder. It throws IllegalArgumentException on a malformed string, and
            // toURL does so for a result that isn't absolute, hence both catches.
            return base.toUri().resolve(LicenseManager2.serverUrl).toURL();
        } catch (MalformedURLException | IllegalArgumentException e) {
            Log.logger.warn("No licence request page: " + e.getMessage());
            try {
                // Falls back to the folder's own address, so the caller always gets a URL.
                return base.toUri().toURL();
            } catch (MalformedURLException e2) {
                throw new IllegalStateException(e2);
            }
        }
    }

    /**
     * @param request true for an activation request, false for a deactivation
     * @return the request put on the clipboard for that page: the licence details and this machine's id
     */
    public String getShareText(boolean request) {
        // Four lines: the action, the details, the hardware id, then the host name, which is ""
        // when the local host can't be resolved.
        return (request ? ActionType.ACTIVATE_LICENSE : ActionType.DEACTIVATE_LICENSE) + "\n" + getDetails() + "\n"
                + getHardwareId() + "\n" + hostName();
    }

    private static String hostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "";
        }
    }

    // ---- obfuscation leftovers: flags that hold the value of the normal path ----

    /** Read by the licence manager and the key dialog: non-null on the normal path. */
    public static String getValue() {
        return "";
    }

    /** Read by the licence window and the request dialog: non-null on the normal path. */
    public static String getSummary() {
        return "";
    }

    /** Read by the request dialog: non-null on the normal path. */
    public static String getEmail() {
        return "";
    }

    /** Read by the project licence validator: non-null on the normal path. */
    public static String readConfig() {
        return "";
    }

    /** Called by the password dialog; its result is not used. */
    public static String lookup() {
        return "";
    }

    /** Called by the password dialog; does nothing. */
    public static void populate(String value) {
        // nothing: a leftover call
    }

    /**
     * @param productId a product id
     * @return true when it is the id of one of the products a licence can be for
     */
    public static boolean isAllowed(String productId) {
        // An exact, case-sensitive match against every product.
        for (Product p : Product.values()) {
            if (p.getProductId().equals(productId)) {
                return true;
            }
        }
        return false;
    }

    // ---- the check ----

    private String readText() {
        // Text given at start or in the window wins over the file. The file is read again on every
        // call (hasLicense reads it too), so it is never cached. A missing or unreadable file
        // counts as no licence (null).
        if (licenceText != null || licenceFile == null) {
            return licenceText;
        }
        try {
            return FileUtils2.readText(licenceFile);
        } catch (IOException e) {
            Log.logger.info("No licence file " + licenceFile + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Runs once, until setChecked(false) or setLicenseFile clears the flag. An entered key takes
     * precedence over the text or file. Getters that don't call this (getStatus, isExpired,
     * hasWarning, getLicenseFilePath) see the licence as last read, which is null before any
     * check.
     */
    private void check() {
        if (checked) {
            return;
        }
        // Set before reading, so a refused or unreadable licence isn't read again by each later
        // getter, and the notice is shown once per check rather than once per query.
        checked = true;
        license = CollectionUtils.isEmpty(key) ? new LicenseReader(readText(), product).read()
                : new LicenseReader(key, LicenseReader.CURRENT_VERSION, LicenseReader.Format.KEY, product).read();
        ValidationStatus status = license == null ? null : license.getValidationStatus();
        Log.logger.info("Licence for " + product + " checked: " + status);
        // A null status, when nothing could be read at all, also differs from LICENSE_VALID, so it
        // gets a notice too, with the text "null".
        if (status != ValidationStatus.LICENSE_VALID) {
            AppContext7 env = AppContext7.getInstance();
            // With no running front end the refusal is only logged.
            if (env != null) {
                env.showNotice(new TextMessage(product == null ? "" : product.getDisplayName()),
                        new TextMessage(String.valueOf(status)), MessageType.ERROR, null);
            }
        }
    }
}
