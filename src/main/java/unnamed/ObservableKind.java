package unnamed;

/**
 * The kinds of display unit that panels observe ({@link LocaleManager#addObserver}): each has its key.
 */
public enum ObservableKind {
    LENGTH, ANGLE, VOLUME;

    public String getKey() {
        // Locale.ROOT keeps the key the same under every default locale, e.g. "length".
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
