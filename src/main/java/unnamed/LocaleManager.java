package unnamed;

import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Keeps the locale the program's windows use: the one the user chose at start (or in the language dialog), set as
 * the default of new Swing components and of the standard dialogs.
 */
public class LocaleManager {

    /**
     * This is the JVM default until setLocale is given a non-null locale.
     */
    private static Locale locale = Locale.getDefault();

    /**
     * Makes {@code newLocale} the program's locale.
     */
    public static void setLocale(Locale newLocale) {
        // A null locale leaves everything unchanged, and no one is told.
        if (newLocale != null) {
            locale = newLocale;
            // Listeners are told even when the new locale equals the old one.
            fireLocaleChanged(newLocale);
        }
    }

    /**
     * Makes {@code newLocale} the program's locale and the locale of the Swing components and standard dialogs
     * (option panes, file choosers) made from now on.
     */
    public static void applyLocale(Locale newLocale) {
        // Listeners hear of the change before the Swing defaults change. A null locale only resets
        // the defaults to the current locale.
        setLocale(newLocale);
        JComponent.setDefaultLocale(locale);
        // Both default tables are set, so lookups through either get the locale.
        UIManager.getDefaults().setDefaultLocale(locale);
        UIManager.getLookAndFeelDefaults().setDefaultLocale(locale);
    }

    /** @return a length in metres, as the views show it */
    @SuppressWarnings("unchecked")
    public static <U> Conversion<U> length(double metres) {
        // The cast is unchecked: U is whatever the caller asks for.
        return (Conversion<U>) new Conversion<>(Unit.METRE, metres);
    }

    /** @return a value in {@code unit}, as the views show it */
    @SuppressWarnings("unchecked")
    public static <U> Conversion<U> of(Object unit, double value) {
        return (Conversion<U>) new Conversion<>(unit, value);
    }

    /**
     * Copy-on-write lets listeners be added, and removeIf run, while a change is being fired.
     */
    private static final java.util.List<LocaleChangeListener> listeners =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Tells {@code listener} of each change of the program's locale (until its window is gone).
     */
    public static void addListener(LocaleChangeListener listener) {
        // Nothing is deduplicated here: a listener added twice is told twice.
        listeners.add(listener);
    }

    private static final java.util.List<java.util.Map.Entry<java.util.Observer, String>> observers =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Tells {@code observer} (with {@code key}, an {@link ObservableKind} key, as argument) of each change of the
     * program's locale, which changes how values of that kind are shown.
     */
    public static void addObserver(java.util.Observer observer, String key) {
        observers.add(java.util.Map.entry(observer, key));
    }

    private static void fireLocaleChanged(Locale newLocale) {
        // Listeners of vanished windows are dropped only here, at the next change.
        listeners.removeIf(l -> !l.isAlive());
        for (LocaleChangeListener listener : listeners) {
            listener.localeChanged(newLocale);
        }
        for (java.util.Map.Entry<java.util.Observer, String> entry : observers) {
            // The Observable argument is always null; the registered key is passed as the
            // argument.
            entry.getKey().update(null, entry.getValue());
        }
    }
}
