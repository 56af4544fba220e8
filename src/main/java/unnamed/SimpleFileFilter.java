package unnamed;

import java.util.Locale;

/**
 * A {@link LicenseFileFilter} for one extension.
 */
public class SimpleFileFilter extends LicenseFileFilter {

    private final String extension;
    private final String description;

    /**
     * @param extension the extension, with or without its leading dot
     */
    public SimpleFileFilter(String extension) {
        this(extension, null);
    }

    /**
     * @param extension   the extension, with or without its leading dot
     * @param description the text a file chooser shows for the filter; the extension when null
     */
    public SimpleFileFilter(String extension, String description) {
        // Lower-cased with Locale.ROOT so matching does not depend on the default locale; null is
        // taken as no extension.
        String ext = extension == null ? "" : extension.toLowerCase(Locale.ROOT);
        // Example: "TXT" and ".txt" both give ".txt".
        this.extension = ext.startsWith(".") ? ext : "." + ext;
        this.description = description;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public String getDescription() {
        // Example: extension ".pdf" with no description shows "*.pdf".
        return description != null ? description : "*" + extension;
    }
}
