package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Makes the home-page link of the About box ({@link AboutDialog}) open the page in the desktop's browser, with the
 * program's name and version as the page's parameters (see {@link AboutDialog#openInBrowser}).
 */
public class HomeLinkMouseListener extends MouseAdapter {

    private final AboutDialog dialog;
    private final String url;

    /**
     * @param dialog the About box
     * @param url    the address of the home page
     */
    public HomeLinkMouseListener(AboutDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        try {
            // The title and version are read at click time and passed as the page's parameters.
            AboutDialog.openInBrowser(url, ResourceLocator.getTitle(), VersionInfo.getVersion());
        } catch (IOException | URISyntaxException | RuntimeException ex) {
            // Any failure to open the browser is only logged, so a click never throws out of the
            // event handler.
            Log.logger.warn(Log.stackTrace(ex));
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // The cursor is set on the whole dialog, so mouseExited must reset it.
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        dialog.setCursor(Cursor.getDefaultCursor());
    }
}
