package unnamed;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;
import java.nio.file.Paths;

import javax.swing.AbstractAction;

/** Follows the link a page holds in a column: an address opens in the browser, a path in its application. */
public class LinkAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    /**
     * Transient fields are not serialized; after deserialization they are null.
     */
    private final transient Page2 page;
    private final transient Column column;

    public LinkAction(Object owner, String name, Page2 page, Column column) {
        super(name);
        this.page = page;
        this.column = column;
    }

    /** @return the link's address, or null when the page holds none */
    URI target() {
        Object value = page.getColumnValue(column);
        if (!AppServices.isSet(value)) {
            return null;
        }
        // Trimming makes surrounding blanks affect neither test nor parse.
        String text = value.toString().trim();
        // A scheme of two or more characters followed by ':' is taken as an address. One letter
        // followed by ':' and a slash is a drive path: "C:\dir\f.txt" becomes a file URI.
        return text.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*") && !text.matches("[a-zA-Z]:[\\\\/].*") ? URI.create(text)
                : Paths.get(text).toUri();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        URI uri = target();
        if (uri == null) {
            return;
        }
        try {
            // Without desktop support, or where BROWSE is unsupported, the link is only logged.
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Log.logger.warn("no browser to open " + uri);
                return;
            }
            Desktop.getDesktop().browse(uri);
        } catch (Exception ex) {
            Log.logger.warn(Log.describe(ex));
        }
    }
}
