package unnamed;

/**
 * The mode a view shows its image in: the standard mode or the editable one (the image's placement applied and
 * open to changes), each either locked or not. An image tells which modes it supports
 * ({@link ImageItem#supportsMode}, {@link ImageItem#allowsMode}).
 */
public enum MetadataKeys {
    STANDARD(false, false),
    EDITABLE(true, false),
    LOCKED(false, true),
    EDITABLE_LOCKED(true, true);

    /** The key of an image's name in its metadata ({@link ImageItem#getMetadata()}). */
    public static final String NAME = "name";

    private final boolean applied;
    private final boolean locked;

    MetadataKeys(boolean applied, boolean locked) {
        this.applied = applied;
        this.locked = locked;
    }

    /** @return whether the placement is applied (the editable mode) */
    public boolean isApplied() {
        return applied;
    }

    /** @return whether the view is locked */
    public boolean isLocked() {
        return locked;
    }

    /**
     * @param apply whether the placement is to be applied
     * @return the mode with the placement applied or not, locked as this one
     */
    public MetadataKeys withApplied(boolean apply) {
        // EDITABLE_LOCKED.withApplied(false) gives LOCKED.
        return of(apply, locked);
    }

    /** @return the mode locked if this one is not and the other way round, applied as this one */
    public MetadataKeys toggledLock() {
        // STANDARD.toggledLock() gives LOCKED; LOCKED gives STANDARD.
        return of(applied, !locked);
    }

    private static MetadataKeys of(boolean applied, boolean locked) {
        for (MetadataKeys mode : values()) {
            if (mode.applied == applied && mode.locked == locked) {
                return mode;
            }
        }
        // The four constants cover every applied/locked pair, so the loop always returns first.
        return STANDARD;
    }
}
