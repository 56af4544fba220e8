package unnamed;

import java.awt.Window;
import java.lang.ref.WeakReference;
import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * Told by {@link LocaleManager} when the program's locale changes: the window it belongs to takes the new locale
 * and lays itself out again. The window is held weakly: once it is gone the listener is dropped.
 */
public class LocaleChangeListener {

    /**
     * The weak reference keeps LocaleManager's static list from holding a closed window in memory.
     */
    private final WeakReference<Window> window;

    public LocaleChangeListener(Window window) {
        this.window = new WeakReference<>(window);
    }

    /** @return whether the window still exists */
    public boolean isAlive() {
        return window.get() != null;
    }

    /** The locale became {@code locale}. */
    public void localeChanged(Locale locale) {
        Window w = window.get();
        if (w == null) {
            return;
        }
        w.setLocale(locale);
        // A window that is not displayable only takes the locale, with no UI refresh.
        if (w.isDisplayable()) {
            SwingUtilities.updateComponentTreeUI(w);
        }
    }
}
