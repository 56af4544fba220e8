package unnamed;

import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Keeps the locale the program's windows use: the one the user chose at start (or in the language dialog), set as
 * the default of new Swing components and of the standard dialogs.
 */
public class LocaleManager {

    private static Locale locale = Locale.getDefault();

    /**
     * Makes {@code newLocale} the program's locale.
     */
    public static void setLocale(Locale newLocale) {
        if (newLocale != null) {
            locale = newLocale;
        }
    }

    /**
     * @return the program's locale
     */
    public static Locale getLocale() {
        return locale;
    }

    /**
     * Makes {@code newLocale} the program's locale and the locale of the Swing components and standard dialogs
     * (option panes, file choosers) made from now on.
     */
    public static void applyLocale(Locale newLocale) {
        setLocale(newLocale);
        JComponent.setDefaultLocale(locale);
        UIManager.getDefaults().setDefaultLocale(locale);
        UIManager.getLookAndFeelDefaults().setDefaultLocale(locale);
    }
}
