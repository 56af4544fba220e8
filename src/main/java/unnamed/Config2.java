package unnamed;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.license4j.License;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

/**
 * The licence of a session: the licence text (stored in the program folder, given at start, or the product's
 * default licence file), checked by the licence library for a product. The check is done when the licence is first
 * asked whether it is valid or grants the product; when the library refuses, the user is told through the running
 * front end ({@link AppContext7#showNotice}).
 */
public class Config2 {

    /** Extension of a product's default licence file in the program folder. */
    static final String LICENCE_EXTENSION = ".lic";

    private final AppContext3 context;
    private final Product product;
    private final String licenceText;
    private final Path licenceFile;
    private ProviderType providerType = ProviderType.LICENSE4J;
    private boolean checked;
    private boolean open;
    private License license;

    /**
     * A licence from its text (as stored in the program folder).
     */
    public Config2(AppContext3 context, String licenceText) {
        this(context, Product.MYSURVEYAPPLICATION, licenceText, null);
    }

    /**
     * The default licence of {@code product}: the file {@code <product id>.lic} in the program folder.
     */
    public Config2(AppContext3 context, Product product) {
        this(context, product, null, context.getHomePath().resolve(product.getProductId() + LICENCE_EXTENSION));
    }

    /**
     * A licence given at start.
     *
     * @param licence  the path of a licence file, or the licence text
     * @param fromFile true when {@code licence} is a file path
     */
    public Config2(AppContext3 context, Product product, String licence, boolean fromFile) {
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
     * @return the licence file, or null when the licence was given as text
     */
    public Path getLicenceFile() {
        return licenceFile;
    }

    /**
     * Marks the licence as checked or not; a licence not checked is checked again when it is next asked.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * @return true when the licence has been checked
     */
    public boolean isChecked() {
        return checked;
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
        this.open = open && isGranted();
    }

    /**
     * @return the result of the last check, or null when the licence was not checked
     */
    public ValidationStatus getStatus() {
        return license == null ? null : license.getValidationStatus();
    }

    /**
     * @return the result of the last check as text
     */
    public String getStatusText() {
        ValidationStatus status = getStatus();
        return status == null ? "" : status.toString();
    }

    private void check() {
        if (checked) {
            return;
        }
        checked = true;
        String text = licenceText;
        if (text == null && licenceFile != null) {
            try {
                text = FileUtils2.readText(licenceFile);
            } catch (IOException e) {
                Log.logger.info("No licence file " + licenceFile + ": " + e.getMessage());
            }
        }
        license = LicenseValidator.validate(text, null, product == null ? null : product.getProductId(),
                null, null, null);
        ValidationStatus status = license == null ? null : license.getValidationStatus();
        Log.logger.info("Licence for " + product + " checked: " + status);
        if (status != ValidationStatus.LICENSE_VALID) {
            AppContext7 env = AppContext7.getInstance();
            if (env != null) {
                env.showNotice(new TextMessage(product == null ? "" : product.getDisplayName()),
                        new TextMessage(String.valueOf(status)), MessageType.ERROR, null);
            }
        }
    }
}
