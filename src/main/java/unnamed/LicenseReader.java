package unnamed;

import com.license4j.HardwareID;
import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;

/**
 * Reads a licence (its text, or the text of a licence file) for a product through the licence library, and keeps
 * the licence the program runs with. The licence library decides: the reader adds no check of its own.
 */
public class LicenseReader {

    /** The version of the licence format that licences are read in when none is given. */
    public static final int CURRENT_VERSION = 3;
    /** The form licences are given in when none is said: their full text. */
    public static final Format defaultFormat = Format.TEXT;

    /**
     * The form a licence is given in (the library reads both; it is logged).
     */
    public enum Format {
        /** the full licence text (the content of a licence file) */
        TEXT,
        /** a licence key */
        KEY
    }

    private final String data;
    private final int version;
    private final Format format;
    private final Product product;

    /**
     * @param data    the licence text
     * @param product the product the licence is for
     */
    public LicenseReader(String data, Product product) {
        this(data, CURRENT_VERSION, defaultFormat, product);
    }

    /**
     * @param data    the licence text or key
     * @param version the version of the licence format it is in
     * @param format  the form it is given in
     * @param product the product the licence is for
     */
    public LicenseReader(String data, int version, Format format, Product product) {
        // Surrounding whitespace is trimmed off the text before it reaches the library, and null
        // stays null.
        this.data = data == null ? null : data.trim();
        this.version = version;
        // A null format falls back to the default so that the log never shows null.
        this.format = format == null ? defaultFormat : format;
        this.product = product;
    }

    /**
     * @return the licence as the library read and checked it
     */
    public License read() {
        return read(false);
    }

    /**
     * @param verbose true to log what the licence holds
     * @return the licence as the library read and checked it
     */
    public License read(boolean verbose) {
        String productId = product == null ? null : product.getProductId();
        // The hardware id is taken from the host name. Only the data and ids are passed to the
        // library.
        License license = LicenseValidator.validate(data, LicenseManager2.productCode, productId, null, null,
                HardwareID.getHardwareIDFromHostName());
        // Version and format go only into this log line, never to the library.
        Log.logger.info("Licence (format " + version + ", " + format + ") for " + product + " read: "
                + (license == null ? null : license.getValidationStatus()));
        // The library may return null, and inspect and callers must handle it.
        inspect(license, verbose);
        return license;
    }

    /**
     * @return the licence as the library read and checked it (see {@link #read()})
     */
    public License parse() {
        return read(false);
    }

    /**
     * @param license a licence, or null
     * @return the edition the licence grants ({@link EdfMode#UNDEFINED} when it names none), or null without a
     *         licence
     */
    public static EdfMode getLicenseType(License license) {
        // A missing licence gives null, while a licence with no EDITION field gives UNDEFINED, so
        // callers can tell the two apart.
        if (license == null) {
            return null;
        }
        String edition = readField(license, "EDITION");
        return edition == null ? EdfMode.UNDEFINED : EdfMode.fromString(edition);
    }

    /**
     * @param license a licence, or null
     * @param name    the name of one of its custom fields
     * @return the value of the field, or null when the licence has no such field (or no content)
     */
    public static String readField(License license, String name) {
        // A null licence and a licence without text both give null.
        LicenseText text = license == null ? null : license.getLicenseText();
        return text == null ? null : text.getCustomSignedFeature(name);
    }

    /**
     * Takes a licence on as the one the program runs with: it is logged.
     *
     * @param license the licence
     * @param online  true when it is activated online
     */
    public static void saveLicense(License license, boolean online) {
        Log.logger.info("Licence taken on (" + (online ? "online" : "offline") + " activation)");
        inspect(license, false);
    }

    /**
     * Logs the state of a licence.
     *
     * @param license a licence, or null
     * @param verbose true to log its content as well
     */
    public static void inspect(License license, boolean verbose) {
        // The method takes null, so it can be called straight on the library's result.
        if (license == null) {
            Log.logger.info("No licence");
            return;
        }
        Log.logger.info("Licence: " + license.getValidationStatus() + ", activation " + license.getActivationStatus());
        LicenseText text = license.getLicenseText();
        // User details are written only in verbose mode and only when the licence has text.
        if (verbose && text != null) {
            Log.logger.info("Licence " + text.getLicenseID() + " for " + text.getUserFullName() + " ("
                    + text.getUserEMail() + ", " + text.getUserCompany() + "), until " + text.getLicenseExpireDate());
        }
    }
}
