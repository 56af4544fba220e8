package unnamed;

import java.text.DateFormat;

/**
 * The details of a project package as its tool tips show them (HTML): name, folder, version, author and date of
 * last update.
 */
public final class AccountFormatter {

    private AccountFormatter() {
    }

    /**
     * @param pkg a project package, or null
     * @return its details, or an empty text for none
     */
    public static String format(ExtensionPackage pkg) {
        if (pkg == null) {
            return "";
        }
        StringBuilder text = new StringBuilder("<html><b>").append(escape(pkg.getTitle())).append("</b><br>")
                .append(escape(pkg.manifest().toString()));
        // A blank version or author is left out together with its line break.
        if (!CollectionUtils.isBlank(pkg.getVersion())) {
            text.append("<br>").append(escape(pkg.getVersion()));
        }
        if (!CollectionUtils.isBlank(pkg.getAuthor())) {
            text.append("<br>").append(escape(pkg.getAuthor()));
        }
        if (pkg.lastUpdated() != null) {
            // Formatted in the default locale's date and time style.
            text.append("<br>").append(DateFormat.getDateTimeInstance().format(pkg.lastUpdated()));
        }
        return text.append("</html>").toString();
    }

    private static String escape(String text) {
        // "&" is replaced first, so the "&" of the entities added for "<" and ">" is not escaped
        // again. Null gives an empty text.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
