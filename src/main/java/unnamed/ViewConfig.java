package unnamed;

/**
 * How a view is set up: by itself from what it shows, or by the user.
 */
public enum ViewConfig {
    AUTOMATIC,
    MANUAL
}
